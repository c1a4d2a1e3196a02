// Stand-in for Minecraft's Blocks (yarn net.minecraft.block.Blocks): the blocks the stand-in knows, each with its block item.
package net.minecraft;

public final class class_2246 {
    /**
     * Only AIR is registered until bootstrap runs, while Minecraft registers every block when
     * Blocks loads.
     */
    public static final class_2248 field_10124 = class_7923.field_41175.register("air", new class_2248()); // AIR

    private class_2246() {
    }

    static void bootstrap() {
        for (String id : new String[] {"stone", "dirt", "cobblestone", "oak_planks", "glass", "torch"}) {
            register(id, new class_2248());
        }
        register("chest", new class_2281());
        register("trapped_chest", new class_2531());
        register("ender_chest", new class_2336());
        register("shulker_box", new class_2480(null));
        for (class_1767 color : class_1767.values()) {
            register(color.method_15434() + "_shulker_box", new class_2480(color));
        }
    }

    private static void register(String id, class_2248 block) {
        class_7923.field_41175.register(id, block);
        block.item = class_7923.field_41178.register(id, new class_1747(block, block instanceof class_2480 ? 1 : 64));
    }
}

// Stand-in for Minecraft's Items (yarn net.minecraft.item.Items): the items the stand-in knows, registered in class_7923.
package net.minecraft;

public final class class_1802 {
    /**
     * Only AIR exists until bootstrap() runs, while Minecraft registers every item as soon as
     * Items loads.
     */
    public static final class_1792 field_8162 = class_7923.field_41178.register("air", new class_1792(64)); // AIR

    private class_1802() {
    }

    public static void bootstrap() {
        class_2246.bootstrap();
        for (String id : new String[] {"diamond", "iron_ingot", "stick", "iron_sword", "diamond_sword", "iron_pickaxe",
                "diamond_pickaxe", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots", "bundle", "ender_pearl"}) {
            int max = id.equals("ender_pearl") ? 16 : id.startsWith("iron_") && !id.equals("iron_ingot") || id.startsWith("diamond_") || id.equals("bundle") ? 1 : 64;
            class_7923.field_41178.register(id, new class_1792(max));
        }
        class_7923.field_41178.register("iron_axe", new class_1743());
        class_7923.field_41178.register("bow", new class_1753());
        class_7923.field_41178.register("crossbow", new class_1764());
        class_7923.field_41178.register("flint_and_steel", new class_1786());
        class_7923.field_41178.register("fishing_rod", new class_1787());
        class_7923.field_41178.register("iron_hoe", new class_1794());
        class_7923.field_41178.register("shield", new class_1819());
        class_7923.field_41178.register("shears", new class_1820());
        class_7923.field_41178.register("iron_shovel", new class_1821());
        class_7923.field_41178.register("trident", new class_1835());
        class_7923.field_41178.register("brush", new class_8162());
    }
}

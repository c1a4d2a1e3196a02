// Stand-in for Minecraft's BlockItem (yarn net.minecraft.item.BlockItem), written from the mod's calls.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, int maxCount) {
        super(maxCount);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    public class_1269 method_7712(class_1750 context) {
        if (!context.method_7716()) {
            return class_1269.field_5811;
        }
        class_2338 pos = context.method_8037();
        // Sets the block without Minecraft's canPlaceAt and entity-collision checks, and plays no
        // sound.
        context.getWorld().setBlock(pos, block.placementState(context));
        class_9288 contents = context.method_8041().method_58694(class_9334.field_49622);
        if (contents != null && context.getWorld().method_8321(pos) instanceof class_1263 inventory) {
            for (int i = 0; i < Math.min(contents.stacks().size(), inventory.method_5439()); i++) {
                inventory.method_5447(i, contents.stacks().get(i).method_7972());
            }
        }
        if (!context.player().method_31549().field_7477) {
            context.method_8041().method_7934(1);
        }
        return class_1269.SUCCESS;
    }
}

// Stand-in for Minecraft's ShulkerBoxBlock (yarn net.minecraft.block.ShulkerBoxBlock), written from the mod's calls.
package net.minecraft;

public class class_2480 extends class_2248 {
    public static final class_2754<class_2350> field_11496 = new class_2754<>("facing", class_2350.field_11036); // FACING
    private final class_1767 color;

    public class_2480(class_1767 color) {
        this.color = color;
        properties(field_11496);
    }

    public class_1767 method_10528() {
        return color;
    }

    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2627(pos, state);
    }

    @Override
    public class_2680 placementState(class_1750 context) {
        return method_9564().with(field_11496, context.method_8038());
    }
}

// Stand-in for Minecraft's ChestBlockEntityRenderer (yarn net.minecraft.client.render.block.entity.ChestBlockEntityRenderer), written from the mod's calls.
package net.minecraft;

public class class_826 {
    public void method_74365(class_2586 blockEntity, class_11959 state, float tickDelta, class_243 cameraOffset, class_11683.class_11792 overlay) {
        class_2680 blockState = blockEntity.method_11010();
        // Only the chest type is copied; the game's renderer also fills the lid angle and the
        // chest variant.
        state.field_62693 = blockState.method_28498(class_2281.field_10770)
                ? (class_2745) blockState.method_11654(class_2281.field_10770)
                : class_2745.field_12569;
    }

    public void method_74367(class_11959 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        class_4730 sprite = class_4722.chest(state.field_62693);
        queue.submitModel(matrices, sprite);
    }
}

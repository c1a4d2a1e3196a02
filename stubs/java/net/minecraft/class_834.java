// Stand-in for Minecraft's ShulkerBoxBlockEntityRenderer (yarn net.minecraft.client.render.block.entity.ShulkerBoxBlockEntityRenderer), written from the mod's calls.
package net.minecraft;

public class class_834 {
    public void method_74384(class_2627 blockEntity, class_11970 state, float tickDelta, class_243 cameraOffset, class_11683.class_11792 overlay) {
        class_2680 blockState = blockEntity.method_11010();
        // Lid openness is never filled here, unlike the game's renderer; only color and facing
        // are.
        state.color = blockEntity.method_11320();
        state.facing = blockState.method_28498(class_2480.field_11496)
                ? (class_2350) blockState.method_11654(class_2480.field_11496)
                : class_2350.field_11036;
    }

    public void method_3574(class_11970 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        class_4730 sprite = class_4722.shulker(state.color);
        queue.submitModel(matrices, sprite);
    }
}

/*
 * Swaps the texture of chests that the client has marked, or that are shared as marked, for a
 * marked variant. After the renderer's method_74365 fills a class_11959 state, the injected hook
 * checks the block position, and for a double chest also the other half, and stores the answer on
 * the state through MarkedChestRenderState. When method_74367 later stores its first class_4730
 * local, the second hook replaces it with a marked texture chosen from the state's chest type, so
 * drawing uses the decision made while the state was filled.
 */
package sydebex.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11683;
import net.minecraft.class_11959;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_4722;
import net.minecraft.class_4730;
import net.minecraft.class_826;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sydebex.MarkedChestRenderState;
import sydebex.ShulkerVerifierClient;

@Environment(EnvType.CLIENT)
@Mixin(class_826.class)
public class ChestBlockEntityRendererMixin {
    /**
     * Runs at the tail so the vanilla method has already filled the state; the flag is written on
     * every call, true or false, so a reused state never keeps a mark from an earlier chest.
     */
    @Inject(method = "method_74365", at = @At("TAIL"))
    private void shulkerverifier$copyMarkedFlag(
            class_2586 blockEntity,
            class_11959 state,
            float tickDelta,
            class_243 cameraOffset,
            class_11683.class_11792 overlay,
            CallbackInfo ci
    ) {
        if (state instanceof MarkedChestRenderState) {
            class_2338 pos = blockEntity.method_11016();
            boolean marked = ShulkerVerifierClient.isMarkedChest(pos) || ShulkerVerifierClient.isSharedMarkedChest(pos);

            // For double chests, check whether the other half is marked, located via the block's facing.
            if (!marked && blockEntity.method_10997() != null) {
                class_2680 blockState = blockEntity.method_11010();
                if (blockState.method_28498(class_2281.field_10770)
                        && blockState.method_28498(class_2281.field_10768)) {
                    class_2745 chestType = blockState.method_11654(class_2281.field_10770);
                    // Only a type other than field_12569 has a partner: field_12574 finds it with
                    // method_10170 of the facing and any other paired type with method_10160, so a
                    // mark on either half marks both halves.
                    if (chestType != class_2745.field_12569) {
                        class_2338 otherPos = pos.method_10093(
                                chestType == class_2745.field_12574
                                        ? blockState.method_11654(class_2281.field_10768).method_10170()
                                        : blockState.method_11654(class_2281.field_10768).method_10160()
                        );
                        marked = ShulkerVerifierClient.isMarkedChest(otherPos)
                                || ShulkerVerifierClient.isSharedMarkedChest(otherPos);
                    }
                }
            }

            ((MarkedChestRenderState) state).shulkerverifier$setMarked(marked);
        }
    }

    @ModifyVariable(method = "method_74367", at = @At("STORE"), ordinal = 0)
    private class_4730 shulkerverifier$swapTexture(class_4730 original, class_11959 state) {
        if (state instanceof MarkedChestRenderState && ((MarkedChestRenderState) state).shulkerverifier$isMarked()) {
            return shulkerverifier$getMarkedTexture(state.field_62693);
        }
        return original;
    }

    /**
     * Picks the sprite in atlas class_4722.field_21709: field_12574 gets chest_left_marked,
     * field_12571 gets chest_right_marked, and every other type, including null, gets the single
     * chest_marked texture.
     */
    private class_4730 shulkerverifier$getMarkedTexture(class_2745 type) {
        if (type == class_2745.field_12574) {
            return new class_4730(
                    class_4722.field_21709,
                    class_2960.method_60655("shulkerverifier", "entity/chest/chest_left_marked")
            );
        }
        if (type == class_2745.field_12571) {
            return new class_4730(
                    class_4722.field_21709,
                    class_2960.method_60655("shulkerverifier", "entity/chest/chest_right_marked")
            );
        }
        return new class_4730(
                class_4722.field_21709,
                class_2960.method_60655("shulkerverifier", "entity/chest/chest_marked")
        );
    }
}

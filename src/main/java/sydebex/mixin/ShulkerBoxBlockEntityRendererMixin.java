/*
 * Replaces the texture of marked shulker boxes with a marked variant chosen by colour and
 * direction. The tail hook on method_74384 decides whether the box's position is marked, locally
 * or through sharing, and stores the flag, colour and a ready sprite on the class_11970 state. The
 * ModifyVariable hook on method_3574 then swaps the first stored class_4730 local for that sprite.
 * When the stored sprite is missing, the swap step rebuilds one, so drawing still gets a marked
 * texture.
 */
package sydebex.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11683;
import net.minecraft.class_11970;
import net.minecraft.class_1767;
import net.minecraft.class_243;
import net.minecraft.class_2627;
import net.minecraft.class_2960;
import net.minecraft.class_4722;
import net.minecraft.class_4730;
import net.minecraft.class_834;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sydebex.MarkedShulkerRenderState;
import sydebex.ShulkerVerifier;
import sydebex.ShulkerVerifierClient;

@Environment(EnvType.CLIENT)
@Mixin(class_834.class)
public class ShulkerBoxBlockEntityRendererMixin {
    @Inject(method = "method_74384", at = @At("TAIL"))
    private void shulkerverifier$copyMarkedFlag(
            class_2627 blockEntity,
            class_11970 state,
            float tickDelta,
            class_243 cameraOffset,
            class_11683.class_11792 crumblingOverlay,
            CallbackInfo ci
    ) {
        // States without the added interface are left untouched and keep whatever the vanilla
        // method set.
        if (!(state instanceof MarkedShulkerRenderState markedShulkerRenderState)) {
            return;
        }

        // Marked means either present in the client's own markedShulkers set or reported by
        // ShulkerVerifierClient.isSharedMarked.
        boolean isMarked = ShulkerVerifierClient.markedShulkers.contains(blockEntity.method_11016())
                || ShulkerVerifierClient.isSharedMarked(blockEntity.method_11016());

        markedShulkerRenderState.shulkerverifier$setMarked(isMarked);

        // Unmarked states have colour and sprite reset to null so a reused state cannot carry an
        // earlier box's marked sprite into the swap step.
        if (isMarked) {
            class_1767 color = blockEntity.method_11320();
            String directionName = ShulkerVerifierClient.getMarkedShulkerDirectionName(blockEntity.method_11016());
            markedShulkerRenderState.shulkerverifier$setMarkedColor(color);
            // The sprite is built once here rather than per draw; e.g. colour field_7964 with
            // direction "north" yields shulkerverifier:entity/shulker/shulker_red_marked_north.
            markedShulkerRenderState.shulkerverifier$setMarkedSprite(getMarkedTexture(color, directionName));
        } else {
            markedShulkerRenderState.shulkerverifier$setMarkedColor(null);
            markedShulkerRenderState.shulkerverifier$setMarkedSprite(null);
        }
    }

    /**
     * Only the first class_4730 local stored in method_3574 (ordinal 0) is replaced; the state
     * argument is taken from the target method's parameters.
     */
    @ModifyVariable(method = "method_3574", at = @At("STORE"), ordinal = 0)
    private class_4730 shulkerverifier$swapTexture0(class_4730 original, class_11970 state) {
        return shulkerverifier$maybeSwap(original, state);
    }

    /**
     * Fallback order: the stored sprite, then a sprite rebuilt from the stored colour with no
     * direction, which normalizes to east, then the uncolored east texture when the colour is also
     * null.
     */
    private class_4730 shulkerverifier$maybeSwap(class_4730 original, class_11970 state) {
        if (!(state instanceof MarkedShulkerRenderState markedShulkerRenderState) || !markedShulkerRenderState.shulkerverifier$isMarked()) {
            return original;
        }

        class_4730 sprite = markedShulkerRenderState.shulkerverifier$getMarkedSprite();
        if (sprite != null) {
            return sprite;
        }

        class_1767 color = markedShulkerRenderState.shulkerverifier$getMarkedColor();
        if (color != null) {
            ShulkerVerifier.LOGGER.debug("Rebuilding missing marked sprite for color {}", color);
            return getMarkedTexture(color, null);
        }

        return getMarkedTexture(null, null);
    }

    private class_4730 getMarkedTexture(class_1767 color, String directionName) {
        return new class_4730(class_4722.field_21704, getMarkedTextureId(color, directionName));
    }

    /**
     * Builds the path shulker_<colour>_marked_<direction>; a null colour and any constant outside
     * the sixteen listed cases both map to the uncolored word.
     */
    private class_2960 getMarkedTextureId(class_1767 color, String directionName) {
        String suffix = normalizeDirectionName(directionName);
        if (color == null) {
            return class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_uncolored_marked_" + suffix);
        }

        return switch (color) {
            case field_7952 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_white_marked_" + suffix);
            case field_7946 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_orange_marked_" + suffix);
            case field_7958 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_magenta_marked_" + suffix);
            case field_7951 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_light_blue_marked_" + suffix);
            case field_7947 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_yellow_marked_" + suffix);
            case field_7961 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_lime_marked_" + suffix);
            case field_7954 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_pink_marked_" + suffix);
            case field_7944 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_gray_marked_" + suffix);
            case field_7967 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_light_gray_marked_" + suffix);
            case field_7955 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_cyan_marked_" + suffix);
            case field_7945 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_purple_marked_" + suffix);
            case field_7966 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_blue_marked_" + suffix);
            case field_7957 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_brown_marked_" + suffix);
            case field_7942 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_green_marked_" + suffix);
            case field_7964 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_red_marked_" + suffix);
            case field_7963 -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_black_marked_" + suffix);
            default -> class_2960.method_60655("shulkerverifier", "entity/shulker/shulker_uncolored_marked_" + suffix);
        };
    }

    /**
     * String.valueOf turns null into "null", so a null name reaches the default instead of
     * throwing; anything but north, south or west, such as "east", "up" or null, yields "east".
     */
    private String normalizeDirectionName(String directionName) {
        return switch (String.valueOf(directionName)) {
            case "north", "south", "west" -> directionName;
            default -> "east";
        };
    }
}

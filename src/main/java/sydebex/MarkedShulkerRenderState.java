package sydebex;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1767;
import net.minecraft.class_4730;

/**
 * Holds the visual marking state for shulkers: whether they are marked, plus the sprite and color to use.
 */
@Environment(EnvType.CLIENT)
public interface MarkedShulkerRenderState {
    /**
     * Marked flag, sprite and color are stored separately, so each must be set on its own.
     */
    void shulkerverifier$setMarked(boolean marked);

    boolean shulkerverifier$isMarked();

    /**
     * Sprite and color hold only what was last set, whatever the flag is.
     */
    void shulkerverifier$setMarkedSprite(class_4730 sprite);

    class_4730 shulkerverifier$getMarkedSprite();

    void shulkerverifier$setMarkedColor(class_1767 color);

    class_1767 shulkerverifier$getMarkedColor();
}

/*
 * Extends the class_11970 shulker render state with three fields, a marked flag, a prebuilt marked
 * sprite and the box colour, which the shulker renderer mixin fills while extracting state and
 * reads when it swaps the texture.
 */
package sydebex.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11970;
import net.minecraft.class_1767;
import net.minecraft.class_4730;

import org.spongepowered.asm.mixin.Mixin;

import sydebex.MarkedShulkerRenderState;

@Environment(EnvType.CLIENT)
@Mixin(class_11970.class)
public class ShulkerBoxBlockEntityRenderStateMixin implements MarkedShulkerRenderState {
    private boolean shulkerverifier$marked;

    /**
     * Null when unmarked or not yet built; the renderer then rebuilds a sprite from the stored
     * colour, or falls back to the uncolored texture.
     */
    private class_4730 shulkerverifier$markedSprite;

    private class_1767 shulkerverifier$markedColor;

    @Override
    public void shulkerverifier$setMarked(boolean marked) {
        this.shulkerverifier$marked = marked;
    }

    @Override
    public boolean shulkerverifier$isMarked() {
        return this.shulkerverifier$marked;
    }

    @Override
    public void shulkerverifier$setMarkedSprite(class_4730 sprite) {
        this.shulkerverifier$markedSprite = sprite;
    }

    @Override
    public class_4730 shulkerverifier$getMarkedSprite() {
        return this.shulkerverifier$markedSprite;
    }

    @Override
    public void shulkerverifier$setMarkedColor(class_1767 color) {
        this.shulkerverifier$markedColor = color;
    }

    @Override
    public class_1767 shulkerverifier$getMarkedColor() {
        return this.shulkerverifier$markedColor;
    }
}

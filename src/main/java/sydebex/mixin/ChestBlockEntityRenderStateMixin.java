/*
 * Adds a per-state marked flag to the class_11959 chest render state, written by the chest
 * renderer mixin when it fills the state and read back when it picks the chest texture.
 */
package sydebex.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11959;

import org.spongepowered.asm.mixin.Mixin;

import sydebex.MarkedChestRenderState;

@Environment(EnvType.CLIENT)
@Mixin(class_11959.class)
public class ChestBlockEntityRenderStateMixin implements MarkedChestRenderState {
    private boolean shulkerverifier$marked;

    @Override
    public void shulkerverifier$setMarked(boolean marked) {
        this.shulkerverifier$marked = marked;
    }

    @Override
    public boolean shulkerverifier$isMarked() {
        return this.shulkerverifier$marked;
    }
}

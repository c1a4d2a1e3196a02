package sydebex;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Holds the visual marking state for chests.
 */
@Environment(EnvType.CLIENT)
public interface MarkedChestRenderState {
    /**
     * Flag telling the renderer whether this chest is drawn as marked.
     */
    void shulkerverifier$setMarked(boolean marked);

    boolean shulkerverifier$isMarked();
}

/*
 * Checks that ShulkerContentCache picks, for an item, the marked container whose cached contents
 * hold the most of it. Cached entries for unmarked positions are ignored, and a tie keeps the
 * first best.
 */
package sydebex.litematica;

import static org.junit.jupiter.api.Assertions.*;
import static sydebex.ShulkerVerifierClientTest.*;
import static sydebex.litematica.ShulkerContentCache.getBestShulkerForItem;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import org.junit.jupiter.api.Test;
import sydebex.network.ShulkerClientNetworking;

class ShulkerContentCacheTest {
    @Test // best container: the marked one caching the most of the item; unmarked entries ignored; a tie keeps the box
    void bestContainerCachesTheMost() {
        class_2338 a = box(280, "red", "0 stone 20");
        // The chest is placed by the player on a stone base, so it is marked, and it is given 30
        // stone against the box's 20.
        run("setblock 282 63 0 stone", "give chest 1", "use 282 63 0 up", "put 282 64 0 0 stone 30", "tick");
        class_2338 loose = new class_2338(284, 64, 0);
        // The loose position gets 64 stone cached directly but is never marked, so it must lose
        // despite holding the most.
        ShulkerContentCache.updateFromStacks(loose, class_2371.method_10213(1, new class_1799(item("stone"), 64)));
        assertEquals(new class_2338(282, 64, 0), getBestShulkerForItem(item("stone")));
        assertNull(getBestShulkerForItem(item("dirt")));
        // Ten more stone bring the box to 30, tying the chest; requestContents plus a tick
        // refreshes the cache, and the tie goes to the box.
        run("put 280 64 0 1 stone 10");
        ShulkerClientNetworking.requestContents(a);
        run("tick");
        assertEquals(a, getBestShulkerForItem(item("stone")));
        // The cache is static and outlives the test, so the loose entry is removed by hand.
        ShulkerContentCache.remove(loose);
        drop(280, 282);
    }
}

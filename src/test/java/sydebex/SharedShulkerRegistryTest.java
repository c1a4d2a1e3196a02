/*
 * Checks SharedShulkerRegistry's sharing and access rules directly, using players joined through
 * Main.run and their world. The registry is reached only through static methods, so each test uses
 * its own player names and x positions. Each test also removes its marks and players at the end,
 * so later tests do not see them. Keys are compared as sets, so the order of returned keys never
 * matters.
 */
package sydebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sydebex.network.ShulkerServerNetworkingTest.at;
import static sydebex.network.ShulkerServerNetworkingTest.key;
import static sydebex.network.ShulkerServerNetworkingTest.p;

import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class SharedShulkerRegistryTest {
    // share and mark rules: marks before and after a share, repeated share, self-share, another player's re-mark, re-mark keeps facing; unshare
    @Test
    void shareAndUnshare() {
        Main.run("join SvRa", "join SvRb");
        class_3222 a = p("SvRa");
        UUID au = a.method_5667();
        UUID bu = p("SvRb").method_5667();
        class_3218 w = a.method_51469();
        SharedShulkerRegistry.MarkResult m1 = SharedShulkerRegistry.markShulker(a, w, at(190), class_1767.field_7964, "east");
        assertTrue(m1.isNew());
        // shareWith returns only the owner's keys newly exposed to the target. The first share
        // exposes the box at 190, a repeat exposes nothing, and sharing with oneself is a no-op.
        assertEquals(Set.of(key(190)), SharedShulkerRegistry.shareWith(au, bu));
        assertEquals(Set.of(), SharedShulkerRegistry.shareWith(au, bu));
        assertEquals(Set.of(), SharedShulkerRegistry.shareWith(au, au));
        // A chest marked after the share already lists the existing target, so later marks are
        // shared without another shareWith call.
        assertEquals(Set.of(bu), SharedShulkerRegistry.markChest(a, w, at(191)).sharedTargets());
        // Marking a position another player already marked does not take it over: the result
        // reports the first owner and type and is not new.
        SharedShulkerRegistry.MarkResult other = SharedShulkerRegistry.markChest(p("SvRb"), w, at(190));
        assertFalse(other.isNew());
        assertEquals(au, other.owner());
        assertEquals("shulker", other.type());
        // Re-marking by the owner without a direction updates the color but keeps the "east"
        // facing saved by the first mark.
        SharedShulkerRegistry.MarkResult again = SharedShulkerRegistry.markShulker(a, w, at(190), class_1767.field_7966);
        assertFalse(again.isNew());
        assertEquals(class_1767.field_7966, again.color());
        assertEquals("east", again.directionName());
        assertEquals(Set.of(bu), SharedShulkerRegistry.getSharedPlayers(au));
        assertEquals(Set.of(au), SharedShulkerRegistry.getOwnersSharingWith(bu));
        // unshareWith returns every key the target loses, including the chest marked after
        // sharing. A repeat returns nothing, and both lookup directions become empty.
        assertEquals(Set.of(key(190), key(191)), SharedShulkerRegistry.unshareWith(au, bu));
        assertEquals(Set.of(), SharedShulkerRegistry.unshareWith(au, bu));
        assertEquals(Set.of(), SharedShulkerRegistry.getSharedPlayers(au));
        assertEquals(Set.of(), SharedShulkerRegistry.getOwnersSharingWith(bu));
        assertFalse(SharedShulkerRegistry.playerHasAccess(bu, key(191)));
        SharedShulkerRegistry.removeShulker(w, at(190));
        SharedShulkerRegistry.removeShulker(w, at(191));
        Main.run("leave SvRa", "leave SvRb");
    }

    // access and remove rules: owner, target, stranger, unmarked; removal returns the targets and drops the key everywhere
    @Test
    void accessAndRemove() {
        Main.run("join SvRc", "join SvRd", "join SvRe");
        class_3222 a = p("SvRc");
        UUID au = a.method_5667();
        UUID bu = p("SvRd").method_5667();
        class_3218 w = a.method_51469();
        SharedShulkerRegistry.markChest(a, w, at(195));
        SharedShulkerRegistry.markShulker(p("SvRd"), w, at(196), null);
        SharedShulkerRegistry.shareWith(au, bu);
        assertTrue(SharedShulkerRegistry.playerHasAccess(au, key(195)));
        assertTrue(SharedShulkerRegistry.playerHasAccess(bu, key(195)));
        assertFalse(SharedShulkerRegistry.playerHasAccess(p("SvRe").method_5667(), key(195)));
        // An unmarked position grants access to nobody, even a player who has shares.
        assertFalse(SharedShulkerRegistry.playerHasAccess(au, key(197)));
        // The target's accessible keys merge its own mark at 196 with the owner's shared mark at
        // 195.
        assertEquals(Set.of(key(195), key(196)), SharedShulkerRegistry.getAccessibleKeys(bu));
        // removeShulker also removes chest marks and returns the players the key was shared with;
        // a second removal of the same position returns an empty set.
        assertEquals(Set.of(bu), SharedShulkerRegistry.removeShulker(w, at(195)));
        assertFalse(SharedShulkerRegistry.playerHasAccess(au, key(195)));
        assertEquals(Set.of(key(196)), SharedShulkerRegistry.getAccessibleKeys(bu));
        // After removal the key is gone from the owner's set as well as the target's.
        assertEquals(Set.of(), SharedShulkerRegistry.getOwnedKeys(au));
        assertEquals(Set.of(), SharedShulkerRegistry.removeShulker(w, at(195)));
        SharedShulkerRegistry.removeShulker(w, at(196));
        Main.run("leave SvRc", "leave SvRd", "leave SvRe");
    }
}

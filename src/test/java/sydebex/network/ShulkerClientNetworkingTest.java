/*
 * Tests how the client applies server replies and how it throttles its own requests. The first
 * test walks contents replies (colour and cache), withdraw results (cache cut, supply recorded,
 * refetch when the source is empty or a swap happens), and then share marks and both player lists
 * with a second player. The second test times contents and withdraw requests against ticks, and
 * against the world's time, which it moves by reflection through the field helper. Containers sit
 * at y=64 and are dropped at the end.
 */
package sydebex.network;

import static org.junit.jupiter.api.Assertions.*;
import static sydebex.ShulkerVerifierClientTest.*;
import static sydebex.network.ShulkerClientNetworking.*;

import java.lang.reflect.Field;

import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import sydebex.SharedShulkerRegistry;
import sydebex.ShulkerVerifierClient;
import sydebex.client.ShulkerWithdrawHelper;
import sydebex.litematica.ShulkerContentCache;

class ShulkerClientNetworkingTest {
    @Test // C5: contents (colour, cache), withdraw results (cache cut, supply noted, refetch on empty source or swap), shares, lists
    void repliesAreApplied() {
        class_2338 a = box(220, "red", "0 stone 64", "1 stone 10");
        class_2338 b = box(222, "red", "0 stone 20");
        // Replacing b with a blue box and refetching makes the marked colour follow the new block.
        run("setblock 222 64 0 blue_shulker_box", "put 222 64 0 0 stone 20");
        requestContents(b);
        run("tick");
        assertEquals(class_1767.field_7966, ShulkerVerifierClient.getMarkedShulkerColor(b));
        // a caches 74 stone against b's 20, so a is best.
        assertEquals(a, ShulkerContentCache.getBestShulkerForItem(item("stone")));
        // Taking 64 from a leaves it 10, which the cache cut records, so b's 20 wins after the
        // tick.
        assertTrue(ShulkerWithdrawHelper.requestFromMarkedShulkers(item("stone"), 64));
        run("tick");
        assertEquals(64, count("stone"));
        assertTrue(ShulkerWithdrawHelper.wasRecentlySupplied(new class_1799(item("stone")), 1));
        assertEquals(b, ShulkerContentCache.getBestShulkerForItem(item("stone")));
        // b is emptied only on the server; the next withdraw goes to b, finds it empty and
        // triggers a refetch, after which a is best again.
        run("put 222 64 0 0 air 0");
        assertTrue(ShulkerWithdrawHelper.requestFromMarkedShulkers(item("stone"), 64));
        run("tick 2");
        assertTrue(ShulkerContentCache.hasCachedData(b));
        assertEquals(a, ShulkerContentCache.getBestShulkerForItem(item("stone")));
        // All 36 main slots hold dirt, so the withdraw must swap, and the displaced dirt then
        // shows up in some cached container.
        for (int i = 0; i < 36; i++) class_310.method_1551().field_1724.method_31548().method_5447(i, new class_1799(item("dirt"), 64));
        assertTrue(ShulkerWithdrawHelper.requestFromMarkedShulkers(item("stone"), 64));
        run("tick 2");
        assertTrue(ShulkerContentCache.hasItemAnywhere(item("dirt")));

        run("join ClA", "/container share ClA", "setblock 224 64 0 red_shulker_box", "tick");
        // The server-side player behind the local connection, used to reach the integrated server
        // and its world.
        class_3222 steve = class_310.method_1551().method_1562().connection();
        MinecraftServer server = steve.method_51469().method_8503();
        class_3222 alex = server.method_3760().method_14602(server.knownPlayers().get("ClA"));
        class_2338 c = new class_2338(224, 64, 0);
        // Marks c for ClA straight in the registry, without any packet.
        SharedShulkerRegistry.markShulker(alex, steve.method_51469(), c, class_1767.field_7964, "north");
        run("as ClA /container share Steve", "tick", "tick", "tick");
        // Steve's earlier share fills the shared-with list, and ClA's share fills the shared-by
        // list.
        assertEquals("ClA", ShulkerVerifierClient.getSharedPlayers().get(0).name());
        assertEquals("ClA", ShulkerVerifierClient.getSharedByPlayers().get(0).name());
        assertTrue(ShulkerVerifierClient.isSharedMarked(c) && ShulkerContentCache.hasCachedData(c));
        run("as ClA /container unshare Steve", "tick");
        // The unshare must drop both the mark and the cached contents of c.
        assertFalse(ShulkerVerifierClient.markedShulkers.contains(c) || ShulkerContentCache.hasCachedData(c));
        assertTrue(ShulkerVerifierClient.getSharedByPlayers().isEmpty());
        run("/container unshare ClA", "leave ClA", "tick");
        assertTrue(ShulkerVerifierClient.getSharedPlayers().isEmpty());
        drop(220, 222, 224);
    }

    @Test // contents requests: 4 ticks per position unless the reply came; withdraws: one a tick, none while one waits (20 ticks, or until a world's tick is below it)
    void requestThrottles() throws Exception {
        class_2338 e = new class_2338(230, 70, 0);
        class_2338 b = box(232, "red");
        // e is an empty position at y=70, so no reply ever comes; a second request for it in the
        // same tick is refused, while another position is still allowed.
        assertTrue(requestContents(e));
        assertFalse(requestContents(e));
        assertTrue(requestContents(new class_2338(231, 70, 0)));
        // Three ticks are not enough; on the fourth tick e may be requested again.
        run("tick 3");
        assertFalse(requestContents(e));
        run("tick");
        assertTrue(requestContents(e) && requestContents(b));
        // b's reply arrived after one tick, so it may be asked for again before four ticks pass.
        run("tick");
        assertTrue(requestContents(b));

        class_2960 none = class_2960.parse("shulkerverifier:none");
        // A new tick frees the one-withdraw-per-tick allowance used by nothing yet.
        run("tick");
        assertTrue(requestWithdraw(e, none, 1));
        // Clearing pendingWithdraw by reflection shows that the per-tick limit alone refuses the
        // second call.
        field(ShulkerClientNetworking.class, "pendingWithdraw").set(null, null);
        assertFalse(requestWithdraw(e, none, 1));
        run("tick");
        assertTrue(requestWithdraw(e, none, 1));
        // Twenty ticks later the unanswered withdraw still waits and blocks new ones; one more
        // tick lets a new one through.
        run("tick 20");
        assertTrue(hasPendingWithdraw());
        assertFalse(requestWithdraw(e, none, 1));
        run("tick");
        assertTrue(requestWithdraw(e, none, 1));
        // Twenty-one ticks pass the wait, so the pending withdraw expires by itself.
        run("tick 21");
        assertFalse(hasPendingWithdraw());

        assertTrue(requestWithdraw(e, none, 1));
        Object store = field(class_1937.class, "store").get(class_310.method_1551().field_1687);
        Field time = field(store.getClass(), "time");
        long now = time.getLong(store);
        // Moving the world's time 5 ticks back puts it below the pending request's tick, so a new
        // withdraw is allowed; moving to 10 back then drops the one made at now-5.
        time.setLong(store, now - 5);
        assertTrue(requestWithdraw(e, none, 1));
        time.setLong(store, now - 10);
        assertFalse(hasPendingWithdraw());
        time.setLong(store, now);
        drop(232);
    }

    /**
     * getDeclaredField only finds fields declared on that exact class, and setAccessible opens
     * private ones such as the world's store and its time.
     */
    static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

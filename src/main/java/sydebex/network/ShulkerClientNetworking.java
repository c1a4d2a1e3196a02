/*
 * Sends withdraw, contents, share-list and unshare requests to the server and applies its replies
 * to ShulkerVerifierClient, ShulkerContentCache, ShulkerWithdrawHelper and any open
 * ShulkerManagerScreen. Requests are throttled by ticks from getClientTick: at most one withdraw
 * is outstanding and at most one is sent per tick, contents requests are spaced per position, and
 * automatic shared-by list requests are spaced globally. Replies release that state: a matching
 * withdraw result clears the pending withdraw and a contents reply clears that position's cooldown
 * entry.
 */
package sydebex.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import sydebex.ShulkerVerifierClient;
import sydebex.client.PrinterDebugLogger;
import sydebex.client.ShulkerWithdrawHelper;
import sydebex.client.gui.ShulkerManagerScreen;
import sydebex.litematica.ShulkerContentCache;

@Environment(EnvType.CLIENT)
public final class ShulkerClientNetworking {
    /**
     * A contents request for the same position within 4 ticks of the last one is dropped: sent at
     * tick 100, refused at 103, allowed at 104.
     */
    private static final int CONTENTS_REQUEST_COOLDOWN_TICKS = 4;
    /**
     * A pending withdraw lapses once more than 20 ticks have passed: stamped at 100, still pending
     * at 120, cleared at 121.
     */
    private static final int WITHDRAW_REQUEST_TIMEOUT_TICKS = 20;
    private static long lastWithdrawTick = -1L;
    private static PendingWithdraw pendingWithdraw;
    /**
     * Last request tick per position; handleContents removes the entry on reply so the next
     * request for that position goes out without waiting.
     */
    private static final Map<class_2338, Long> pendingContentsRequests = new HashMap<>();
    private static long lastSharedByListRequestTick = -1L;
    /**
     * Spacing for automatic shared-by list requests from maybeRequestSharedByList: after one at
     * tick 200 the next is allowed at 205. Explicit requestSharedByList calls ignore it.
     */
    private static final int SHARED_BY_LIST_REQUEST_COOLDOWN_TICKS = 5;

    private ShulkerClientNetworking() {
    }

    public static void register() {
        // Each handler is posted to the client via execute so caches, static state and screens are
        // touched on the client's own thread rather than the network thread.
        ClientPlayNetworking.registerGlobalReceiver(ShulkerWithdrawResultPayload.ID, (payload, context) ->
                context.client().execute(() -> handleWithdrawResult(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ShulkerContentsPayload.ID, (payload, context) ->
                context.client().execute(() -> handleContents(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ShulkerSharePayload.ID, (payload, context) ->
                context.client().execute(() -> handleShare(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ShulkerUnsharePayload.ID, (payload, context) ->
                context.client().execute(() -> handleUnshare(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ShulkerSharedListPayload.ID, (payload, context) ->
                context.client().execute(() -> handleSharedList(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ShulkerSharedByListPayload.ID, (payload, context) ->
                context.client().execute(() -> handleSharedByList(payload)));
    }

    /**
     * Returns true only when a request was actually sent; false covers bad arguments, no dimension
     * for pos, method_1562 returning null, a withdraw already sent this tick, or one still
     * pending.
     */
    public static boolean requestWithdraw(class_2338 pos, class_2960 itemId, int amount) {
        class_310 client = class_310.method_1551();
        class_2960 dimension = ShulkerVerifierClient.resolveContainerDimension(pos);
        if (pos == null || dimension == null || itemId == null || amount <= 0 || client.method_1562() == null) {
            return false;
        }

        long tick = getClientTick(client);
        if (lastWithdrawTick == tick) {
            return false;
        }
        if (hasPendingWithdraw()) {
            return false;
        }

        ClientPlayNetworking.send(new ShulkerWithdrawRequestPayload(pos, dimension, itemId, amount));
        lastWithdrawTick = tick;
        pendingWithdraw = new PendingWithdraw(pos, itemId, amount, tick);
        return true;
    }

    /**
     * Also clears a pending withdraw once it is past the timeout, so a caller polling this sees
     * false after 21 ticks without a reply, or at once in a world whose tick is below its stamp.
     */
    public static boolean hasPendingWithdraw() {
        class_310 client = class_310.method_1551();
        if (pendingWithdraw == null) {
            return false;
        }
        long tick = getClientTick(client);
        if (tick < pendingWithdraw.tick() || tick - pendingWithdraw.tick() > WITHDRAW_REQUEST_TIMEOUT_TICKS) {
            pendingWithdraw = null;
            return false;
        }
        return true;
    }

    /**
     * Applies a contents reply in order: colour, cache, withdraw helper, then clearing the
     * position's cooldown so it can be requested again at once; the screen is updated last, using
     * the colour read back after the update.
     */
    private static void handleContents(ShulkerContentsPayload payload) {
        class_310 client = class_310.method_1551();
        if (payload == null) {
            return;
        }
        ShulkerVerifierClient.updateMarkedShulkerColor(payload.pos(), payload.colorName());
        ShulkerContentCache.updateFromStacks(payload.pos(), payload.stacks());
        ShulkerWithdrawHelper.onContentsUpdated();
        pendingContentsRequests.remove(payload.pos());

        if (client.field_1755 instanceof ShulkerManagerScreen screen) {
            class_1767 color = ShulkerVerifierClient.getMarkedShulkerColor(payload.pos());
            screen.refreshEntries();
            screen.updateEntryColor(payload.pos(), color);
            screen.applyServerContents(payload.pos(), payload.stacks(), color);
        }
    }

    private static void handleWithdrawResult(ShulkerWithdrawResultPayload payload) {
        if (payload == null || pendingWithdraw == null) {
            return;
        }
        // A reply for a position other than the pending one is ignored and leaves the pending
        // withdraw in place until a matching reply or the timeout.
        if (!pendingWithdraw.pos().equals(payload.pos())) {
            return;
        }
        class_1792 item = class_7923.field_41178.method_63535(pendingWithdraw.itemId());
        // Only failures are logged, rate limited per position-and-result key with 20L passed as
        // the interval.
        if (payload.moved() <= 0 || payload.result() == ShulkerWithdrawResultPayload.Result.FAIL_SOURCE_EMPTY) {
            PrinterDebugLogger.logRateLimited("withdraw-result-" + payload.pos() + "-" + payload.result(), 20L,
                    "withdraw result pos={} item={} moved={} result={} swapped={} destPos={}",
                    payload.pos(), PrinterDebugLogger.describeItem(item), payload.moved(), payload.result(), payload.swapped(), payload.destPos());
        }
        // A positive moved count updates the cache and helper; a source-empty failure instead
        // drops the cached entry and asks for fresh contents.
        if (payload.moved() > 0) {
            ShulkerContentCache.applyWithdrawResult(pendingWithdraw.pos(), item, payload.moved());
            ShulkerWithdrawHelper.onWithdrawArrived(item);
        } else if (payload.result() == ShulkerWithdrawResultPayload.Result.FAIL_SOURCE_EMPTY) {
            ShulkerContentCache.remove(payload.pos());
            requestContents(payload.pos());
        }
        // A swap or a reported destination re-requests the source and, when it differs, the
        // destination; a repeat for the same position in one tick, e.g. after the source-empty
        // branch, is dropped by the requestContents cooldown.
        if (payload.swapped() || payload.destPos() != null) {
            requestContents(payload.pos());
            if (payload.destPos() != null && !payload.destPos().equals(payload.pos())) {
                requestContents(payload.destPos());
            }
        }
        pendingWithdraw = null;
        ShulkerWithdrawHelper.onWithdrawCompleted();
    }

    private static void handleShare(ShulkerSharePayload payload) {
        if (payload == null) {
            return;
        }
        class_1767 color = ShulkerVerifierClient.colorFromName(payload.colorName());
        // Any container type other than "chest", including null, is stored as a shared shulker
        // with its colour and direction.
        if ("chest".equals(payload.containerType())) {
            ShulkerVerifierClient.addSharedMarkedChest(payload.pos(), payload.dimension());
        } else {
            ShulkerVerifierClient.addSharedMarkedShulker(payload.pos(), color, payload.dimension(), payload.directionName());
        }
        requestContents(payload.pos());

        if (class_310.method_1551().field_1755 instanceof ShulkerManagerScreen screen) {
            screen.refreshEntries();
        }
        // Throttled so a burst of share payloads triggers at most one shared-by list request per 5
        // ticks.
        maybeRequestSharedByList();
    }

    private static void handleUnshare(ShulkerUnsharePayload payload) {
        if (payload == null) {
            return;
        }
        ShulkerContentCache.remove(payload.pos());
        // The payload carries no container type, so the position is removed from both the shulker
        // and chest shared sets.
        ShulkerVerifierClient.removeSharedMarkedShulker(payload.pos());
        ShulkerVerifierClient.removeSharedMarkedChest(payload.pos());

        if (class_310.method_1551().field_1755 instanceof ShulkerManagerScreen screen) {
            screen.refreshEntries();
        }
    }

    private static void handleSharedList(ShulkerSharedListPayload payload) {
        if (payload == null) {
            return;
        }
        // Copies each entry into a ShulkerVerifierClient.SharedPlayer and passes the full list to
        // setSharedPlayers.
        ArrayList<ShulkerVerifierClient.SharedPlayer> entries = new ArrayList<>();
        for (ShulkerSharedListPayload.SharedPlayerEntry entry : payload.entries()) {
            entries.add(new ShulkerVerifierClient.SharedPlayer(entry.uuid(), entry.name(), entry.online()));
        }
        ShulkerVerifierClient.setSharedPlayers(entries);
    }

    private static void handleSharedByList(ShulkerSharedByListPayload payload) {
        if (payload == null) {
            return;
        }
        ArrayList<ShulkerVerifierClient.SharedPlayer> entries = new ArrayList<>();
        for (ShulkerSharedByListPayload.SharedPlayerEntry entry : payload.entries()) {
            entries.add(new ShulkerVerifierClient.SharedPlayer(entry.uuid(), entry.name(), entry.online()));
        }
        ShulkerVerifierClient.setSharedByPlayers(entries);
    }

    public static void requestSharedList() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1562() == null) {
            return;
        }
        ClientPlayNetworking.send(new ShulkerSharedListRequestPayload());
    }

    public static void requestSharedByList() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1562() == null) {
            return;
        }
        ClientPlayNetworking.send(new ShulkerSharedByListRequestPayload());
    }

    private static void maybeRequestSharedByList() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1562() == null) {
            return;
        }
        long tick = getClientTick(client);
        if (tick - lastSharedByListRequestTick < SHARED_BY_LIST_REQUEST_COOLDOWN_TICKS) {
            return;
        }
        lastSharedByListRequestTick = tick;
        requestSharedByList();
    }

    public static void requestUnshare(UUID target) {
        if (target == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1562() == null) {
            return;
        }
        ClientPlayNetworking.send(new ShulkerUnshareRequestPayload(target));
    }

    public static void requestTargetUnshare(UUID owner) {
        if (owner == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1562() == null) {
            return;
        }
        ClientPlayNetworking.send(new ShulkerTargetUnshareRequestPayload(owner));
    }

    /**
     * Per-position throttle: returns false without sending when pos or its resolved dimension is
     * null, method_1562 returns null, or the last request for pos was under 4 ticks ago; the
     * request carries the marked direction name.
     */
    public static boolean requestContents(class_2338 pos) {
        class_310 client = class_310.method_1551();
        class_2960 dimension = ShulkerVerifierClient.resolveContainerDimension(pos);
        if (pos == null || dimension == null || client.method_1562() == null) {
            return false;
        }
        long tick = getClientTick(client);
        Long lastTick = pendingContentsRequests.get(pos);
        if (lastTick != null && tick - lastTick < CONTENTS_REQUEST_COOLDOWN_TICKS) {
            return false;
        }
        ClientPlayNetworking.send(new ShulkerContentsRequestPayload(pos, dimension, ShulkerVerifierClient.getMarkedShulkerDirectionName(pos)));
        pendingContentsRequests.put(pos, tick);
        return true;
    }

    /**
     * Prefers the tick from field_1687.method_75260, falls back to field_1724.field_6012, and
     * returns 0 when both fields are null; every throttle and the withdraw timeout compare values
     * from this method.
     */
    private static long getClientTick(class_310 client) {
        if (client.field_1687 != null) {
            return client.field_1687.method_75260();
        }
        if (client.field_1724 != null) {
            return client.field_1724.field_6012;
        }
        return 0L;
    }

    /**
     * Holds the outstanding withdraw; pos is matched against the reply, itemId is resolved to the
     * item when the result arrives, and tick feeds the timeout.
     */
    @Environment(EnvType.CLIENT)
    private record PendingWithdraw(class_2338 pos, class_2960 itemId, int amount, long tick) {
    }
}

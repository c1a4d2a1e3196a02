/*
 * Serves the server side of remote container viewing and withdrawing: it registers the payload
 * codecs and receivers, and every receiver body is queued with server().execute, so all world,
 * inventory and registry work runs as server tasks. A contents request resolves a shulker or chest
 * at a position, records a mark in SharedShulkerRegistry, tells the requester's share targets
 * about new marks, and answers with a snapshot. A withdraw request checks registry access, moves
 * items into the player's inventory either normally or by swapping a block stack back into an
 * accessible container, and restores snapshots of every touched inventory when a step fails. The
 * public send methods push shared lists and mark or unmark payloads, and the per-player
 * swap-when-full choice lives in a static map here.
 */
package sydebex.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1258;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1767;
import net.minecraft.class_1786;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_1820;
import net.minecraft.class_1835;
import net.minecraft.class_2281;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2531;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2627;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8162;
import net.minecraft.server.MinecraftServer;

import sydebex.SharedShulkerKey;
import sydebex.SharedShulkerRegistry;

/**
 * Server-side networking:
 * - Receiving client requests
 * - Enforcing shared-container access on withdraw
 * - Sending back inventory snapshot + withdraw result + shared lists/marks
 *
 * State is held in SharedShulkerRegistry (server-side only).
 */
public final class ShulkerServerNetworking {
    /**
     * Tag in the shulkerverifier namespace that isProtected checks first; any stack in it counts
     * as protected, so pickSwapSlot never chooses it to make room.
     */
    private static final class_6862<class_1792> NON_REPLACEABLE_TAG = class_6862.method_40092(
            class_7924.field_41197,
            class_2960.method_60655("shulkerverifier", "non_replaceable")
    );

    /**
     * Swap-when-full choice per player UUID; a missing entry reads as enabled. The map is private,
     * only setSwapWhenFullEnabled writes it and the disconnect handler leaves it alone, so a
     * choice lasts for the life of the server process and is lost when it stops.
     */
    private static final Map<UUID, Boolean> SWAP_WHEN_FULL_BY_PLAYER = new HashMap<>();

    /**
     * All members are static, so no instance is ever needed.
     */
    private ShulkerServerNetworking() {}

    /**
     * Registers payload codecs (play stage) and server receivers.
     */
    public static void register() {

        // Each ID gets a codec for the direction it travels: playS2C for payloads this class
        // sends, playC2S for requests decoded by the receivers registered below.
        PayloadTypeRegistry.playS2C().register(ShulkerSharedListPayload.ID, ShulkerSharedListPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ShulkerUnshareRequestPayload.ID, ShulkerUnshareRequestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShulkerSharedByListPayload.ID, ShulkerSharedByListPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ShulkerTargetUnshareRequestPayload.ID, ShulkerTargetUnshareRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ShulkerSharedByListRequestPayload.ID, ShulkerSharedByListRequestPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(ShulkerContentsRequestPayload.ID, ShulkerContentsRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ShulkerWithdrawRequestPayload.ID, ShulkerWithdrawRequestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShulkerContentsPayload.ID, ShulkerContentsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShulkerWithdrawResultPayload.ID, ShulkerWithdrawResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShulkerSharePayload.ID, ShulkerSharePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShulkerUnsharePayload.ID, ShulkerUnsharePayload.CODEC);

        // The receiver itself does no work; it queues the handler with server().execute and passes
        // the server so the dimension in the payload can be resolved.
        ServerPlayNetworking.registerGlobalReceiver(ShulkerContentsRequestPayload.ID, (payload, context) ->
                context.server().execute(() -> handleContentsRequest(payload, context.player(), context.server()))
        );

        ServerPlayNetworking.registerGlobalReceiver(ShulkerWithdrawRequestPayload.ID, (payload, context) ->
                context.server().execute(() -> handleWithdrawRequest(payload, context.player()))
        );

        // Registered apart from the other request types, but still before the receiver that
        // handles it.
        PayloadTypeRegistry.playC2S()
                .register(ShulkerSharedListRequestPayload.ID, ShulkerSharedListRequestPayload.CODEC);

        // The request carries nothing the handler reads; the reply is always the caller's own
        // shared list.
        ServerPlayNetworking.registerGlobalReceiver(ShulkerSharedListRequestPayload.ID, (payload, context) ->
                context.server().execute(() ->
                        sendSharedList(context.player(), context.server())
                )
        );

        // The owner removes one target from their shares; see handleUnshareRequest for who is
        // told.
        ServerPlayNetworking.registerGlobalReceiver(ShulkerUnshareRequestPayload.ID, (payload, context) ->
                context.server().execute(() ->
                        handleUnshareRequest(payload, context.player(), context.server())
                )
        );

        // The reply lists owners who share with the caller, built by sendSharedByList.
        ServerPlayNetworking.registerGlobalReceiver(ShulkerSharedByListRequestPayload.ID, (payload, context) ->
                context.server().execute(() ->
                        sendSharedByList(context.player(), context.server())
                )
        );

        // The requesting player removes themselves from an owner's shares; see
        // handleTargetUnshareRequest.
        ServerPlayNetworking.registerGlobalReceiver(ShulkerTargetUnshareRequestPayload.ID, (payload, context) ->
                context.server().execute(() ->
                        handleTargetUnshareRequest(payload, context.player(), context.server())
                )
        );

        // Sharing is torn down in both directions on disconnect: first the shares this player
        // owns, then this player's place as a target in other owners' shares.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // A null player leaves no UUID to clean up by, so the handler stops.
            class_3222 player = handler.method_32311();
            if (player == null) {
                return;
            }
            UUID playerId = player.method_5667();
            // Each entry maps a target UUID to the keys removed for that target, so each online
            // target receives unshare payloads for exactly its own lost marks.
            Map<UUID, Set<SharedShulkerKey>> ownerRemovals = SharedShulkerRegistry.removeOwnerShares(playerId);
            for (Map.Entry<UUID, Set<SharedShulkerKey>> entry : ownerRemovals.entrySet()) {
                // Offline targets are skipped and get no unshare payloads now.
                class_3222 target = server.method_3760().method_14602(entry.getKey());
                if (target == null) {
                    continue;
                }
                sendUnsharePayloads(target, entry.getValue());
            }
            // Only the owner UUIDs are used: owners get a full list refresh from sendSharedList
            // rather than per-key payloads.
            Map<UUID, Set<SharedShulkerKey>> targetRemovals = SharedShulkerRegistry.removeTargetFromOwners(playerId);
            for (UUID ownerId : targetRemovals.keySet()) {
                class_3222 owner = server.method_3760().method_14602(ownerId);
                if (owner == null) {
                    continue;
                }
                sendSharedList(owner, server);
            }
        });
    }

    private static void handleContentsRequest(ShulkerContentsRequestPayload payload, class_3222 requester, MinecraftServer server) {
        // A null payload or requester ends the request with no reply.
        if (payload == null || requester == null) {
            return;
        }

        class_2338 pos = payload.pos();
        // The payload dimension wins when both it and the server exist; otherwise the requester's
        // current world is used. A dimension that resolves to no world ends the request silently
        // at the null check below.
        class_3218 world = server != null && payload.dimension() != null
                ? server.method_3847(class_5321.method_29179(class_7924.field_41223, payload.dimension()))
                : requester.method_51469();
        if (world == null) {
            return;
        }

        // No block data is read from an unloaded chunk; the client gets a 27-slot snapshot filled
        // with field_8037 and a null color, so it receives an answer rather than none.
        if (!isChunkLoaded(world, pos)) {
            class_2371<class_1799> empty = class_2371.method_10213(27, class_1799.field_8037);
            ServerPlayNetworking.send(requester, new ShulkerContentsPayload(pos, empty, null));
            return;
        }

        // Shulker: resolve the block entity and snapshot its inventory; otherwise fall back to chests.
        class_2627 shulker = getShulkerAt(world, pos);
        // Not a shulker: the chest path only replies when getChestStacks accepts the block, so any
        // other block gets no reply at all.
        if (shulker == null) {
            class_2371<class_1799> chestSnapshot = getChestStacks(world, pos);
            if (chestSnapshot != null) {
                // Looking into a chest marks it for the requester. Only when the mark is new does
                // every online share target get a share payload, so looking again does not resend.
                SharedShulkerRegistry.MarkResult result = SharedShulkerRegistry.markChest(requester, world, pos);
                if (result != null && result.isNew() && server != null) {
                    for (UUID targetId : result.sharedTargets()) {
                        class_3222 target = server.method_3760().method_14602(targetId);
                        if (target == null) {
                            continue;
                        }
                        sendSharePayload(target, result.key(), result.owner(), result.color(), result.type(), result.directionName(), server);
                    }
                }
                // Chest replies always carry a null color name.
                ServerPlayNetworking.send(requester, new ShulkerContentsPayload(pos, chestSnapshot, null));
            }
            return;
        }

        // The shulker snapshot is built slot by slot exactly as snapshotContainer does, so the
        // payload holds copies and later changes to the box do not alter what was sent.
        class_2371<class_1799> snapshot = class_2371.method_10213(shulker.method_5439(), class_1799.field_8037);
        for (int i = 0; i < shulker.method_5439(); i++) {
            class_1799 stack = shulker.method_5438(i);
            snapshot.set(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }

        // colorName stays null when method_11320 gives no color; the same value is sent in the
        // contents reply, while the color itself is passed to markShulker.
        class_1767 color = shulker.method_11320();
        String colorName = color == null ? null : color.name();

        // payload.directionName() comes straight from the client and is stored with the mark; the
        // MarkResult then supplies owner, color, type and direction for the share payloads.
        SharedShulkerRegistry.MarkResult result = SharedShulkerRegistry.markShulker(
                requester,
                world,
                pos,
                color,
                payload.directionName()
        );
        // Same fan-out as the chest branch: new marks only, online targets only.
        if (result != null && result.isNew() && server != null) {
            for (UUID targetId : result.sharedTargets()) {
                class_3222 target = server.method_3760().method_14602(targetId);
                if (target == null) {
                    continue;
                }
                sendSharePayload(target, result.key(), result.owner(), result.color(), result.type(), result.directionName(), server);
            }
        }

        // The requester always gets the snapshot here, whether or not the mark was new.
        ServerPlayNetworking.send(requester, new ShulkerContentsPayload(pos, snapshot, colorName));
    }

    // WITHDRAW FLOW SUMMARY:
    // - Client asks for an item from a source container (shulker/chest).
    // - Server checks access to the source container, moves the item into the player inventory (swapping out a block when full),
    //   and replies with moved amount + result.
    private static void handleWithdrawRequest(ShulkerWithdrawRequestPayload payload, class_3222 player) {
        // Null inputs end the request without any reply to the client.
        if (payload == null || player == null) {
            return;
        }

        class_2338 pos = payload.pos();
        // The item id is looked up in field_41178; a null result ends the request with no reply.
        class_1792 targetItem = class_7923.field_41178.method_63535(payload.itemId());
        if (targetItem == null) {
            return;
        }

        // A null dimension means the player's own world; otherwise the server is reached through
        // that world and the named dimension looked up.
        class_3218 world = payload.dimension() == null
                ? player.method_51469()
                : player.method_51469().method_8503().method_3847(class_5321.method_29179(class_7924.field_41223, payload.dimension()));
        if (world == null) {
            return;
        }

        // An unloaded chunk is reported as FAIL_CHUNK_NOT_LOADED with nothing moved, so the client
        // can tell it apart from an empty source.
        if (!isChunkLoaded(world, pos)) {
            sendWithdrawResult(player, pos, 0, ShulkerWithdrawResultPayload.Result.FAIL_CHUNK_NOT_LOADED, false, -1, null);
            return;
        }

        class_2627 shulker = getShulkerAt(world, pos);
        class_2595 chest = null;
        class_2595 otherChest = null;
        class_2338 otherPos = null;
        class_1263 sourceContainer = shulker;
        // The access key is always built from the requested pos, so for a double chest only the
        // clicked half's position is checked against the registry even though both halves' slots
        // can be taken from.
        SharedShulkerKey sourceKey = new SharedShulkerKey(world.method_27983(), pos);

        if (sourceContainer == null) {
            class_2680 chestState = world.method_8320(pos);
            // Only class_2281 blocks that are not class_2531 count as chests; any other block, and
            // a chest block without a class_2595 block entity, reports FAIL_SOURCE_EMPTY.
            if (!(chestState.method_26204() instanceof class_2281) || chestState.method_26204() instanceof class_2531) {
                sendWithdrawResult(player, pos, 0, ShulkerWithdrawResultPayload.Result.FAIL_SOURCE_EMPTY, false, -1, null);
                return;
            }
            chest = getChestAt(world, pos);
            if (chest == null) {
                sendWithdrawResult(player, pos, 0, ShulkerWithdrawResultPayload.Result.FAIL_SOURCE_EMPTY, false, -1, null);
                return;
            }
            // field_12569 means a single chest. Otherwise the partner is one step from pos toward
            // a side derived from the field_10768 value: method_10170 for field_12574,
            // method_10160 for the other type. A missing partner block entity falls back to this
            // half alone.
            class_2745 type = chestState.method_11654(class_2281.field_10770);
            if (type == class_2745.field_12569) {
                sourceContainer = chest;
            } else {
                otherPos = pos.method_10093(type == class_2745.field_12574
                        ? chestState.method_11654(class_2281.field_10768).method_10170()
                        : chestState.method_11654(class_2281.field_10768).method_10160());
                otherChest = getChestAt(world, otherPos);
                if (otherChest == null) {
                    sourceContainer = chest;
                } else {
                    // The half order inside class_1258 must match getChestStacks and
                    // getSupportedContainerAt, so a slot index the client saw in the snapshot
                    // points at the same stack here.
                    sourceContainer = type == class_2745.field_12574
                            ? new class_1258(otherChest, chest)
                            : new class_1258(chest, otherChest);
                }
            }
        }

        // Access is checked only after the container is resolved, so a non-container block reports
        // FAIL_SOURCE_EMPTY even to a player without access.
        if (!SharedShulkerRegistry.playerHasAccess(player.method_5667(), sourceKey)) {
            sendWithdrawResult(player, pos, 0, ShulkerWithdrawResultPayload.Result.FAIL_NO_ACCESS, false, -1, null);
            return;
        }

        // The request names only an item, so the first slot holding that item is used; the client
        // cannot choose between two slots of the same item.
        int slot = findSlotWithItem(sourceContainer, targetItem);
        if (slot == -1) {
            sendWithdrawResult(player, pos, 0, ShulkerWithdrawResultPayload.Result.FAIL_SOURCE_EMPTY, false, -1, null);
            return;
        }

        class_1799 sourceStack = sourceContainer.method_5438(slot);
        if (sourceStack.method_7960()) {
            sendWithdrawResult(player, pos, 0, ShulkerWithdrawResultPayload.Result.FAIL_SOURCE_EMPTY, false, -1, null);
            return;
        }

        // The amount is capped by this one slot's count: asking for 64 when the first matching
        // slot holds 20 moves at most 20, even if later slots hold more. A zero or negative
        // request amount yields FAIL_INVALID.
        int toMove = Math.min(payload.amount(), sourceStack.method_7947());
        if (toMove <= 0) {
            sendWithdrawResult(player, pos, 0, ShulkerWithdrawResultPayload.Result.FAIL_INVALID, false, -1, null);
            return;
        }

        // All moving, swapping and rollback happen inside this call; it reports the moved count,
        // the result code, and where a swapped-out stack went.
        WithdrawOutcome outcome = withdrawWithSwapIfFull(
                player,
                sourceContainer,
                sourceKey,
                slot,
                toMove
        );

        // The result is sent for failures as well; when nothing moved, no container or inventory
        // is marked changed.
        sendWithdrawResult(player, pos, outcome.moved(), outcome.result(), outcome.swapped(), outcome.replacedSlot(), outcome.destKey());

        if (outcome.moved() <= 0) {
            return;
        }

        // The source is marked changed and method_8413 is called with its unchanged state; for a
        // double chest both halves are handled because the combined slots may belong to either.
        if (shulker != null) {
            shulker.method_5431();
            world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 2);
        } else if (chest != null) {
            chest.method_5431();
            world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 2);
            if (otherChest != null && otherPos != null) {
                otherChest.method_5431();
                world.method_8413(otherPos, world.method_8320(otherPos), world.method_8320(otherPos), 2);
            }
        }
        // On a swap the returned stack may have gone into a different marked container, possibly
        // in another dimension, which gets the same change marking; a destination equal to the
        // source was already handled above.
        if (outcome.destKey() != null && !outcome.destKey().equals(sourceKey)) {
            MinecraftServer server = world.method_8503();
            if (server != null) {
                class_3218 destWorld = server.method_3847(outcome.destKey().worldKey());
                if (destWorld != null) {
                    setChangedAndUpdateMarkedContainer(destWorld, outcome.destKey().pos());
                }
            }
        }
        // The player's inventory is marked changed and method_7623 runs on both field_7512 and
        // field_7498, after all container work is finished.
        player.method_31548().method_5431();
        player.field_7512.method_7623();
        player.field_7498.method_7623();
    }

    private static void sendWithdrawResult(class_3222 player,
                                           class_2338 pos,
                                           int moved,
                                           ShulkerWithdrawResultPayload.Result result,
                                           boolean swapped,
                                           int replacedSlot,
                                           SharedShulkerKey destKey) {
        // Nothing is sent without a player or a position to tie the result to.
        if (player == null || pos == null) {
            return;
        }
        // destPos and destWorldId are both null unless a swap placed the old stack in a container.
        class_2338 destPos = destKey == null ? null : destKey.pos();
        class_2960 destWorldId = destKey == null ? null : destKey.worldKey().method_29177();
        ServerPlayNetworking.send(player, new ShulkerWithdrawResultPayload(
                pos,
                moved,
                result,
                swapped,
                replacedSlot,
                destPos,
                destWorldId
        ));
    }

    /**
     * Returns null for a null pos or world, or when the block entity at pos is not a class_2627;
     * callers use null to fall through to the chest path.
     */
    private static class_2627 getShulkerAt(class_3218 world, class_2338 pos) {
        if (pos == null) {
            return null;
        }
        if (world == null) {
            return null;
        }
        class_2586 be = world.method_8321(pos);
        if (!(be instanceof class_2627 shulkerBoxBlockEntity)) {
            return null;
        }
        return shulkerBoxBlockEntity;
    }

    /**
     * Null for a null world or pos, or when the block entity is not a class_2595; the block state
     * check is done by callers.
     */
    private static class_2595 getChestAt(class_3218 world, class_2338 pos) {
        if (world == null || pos == null) {
            return null;
        }
        class_2586 be = world.method_8321(pos);
        if (!(be instanceof class_2595 chestBlockEntity)) {
            return null;
        }
        return chestBlockEntity;
    }

    /**
     * Returns null for any block not accepted as a chest, which the contents handler reads as no
     * reply. A double chest whose partner has no block entity yields only this half's slots.
     */
    private static class_2371<class_1799> getChestStacks(class_3218 world, class_2338 pos) {
        if (world == null || pos == null) {
            return null;
        }
        // Same block checks as in handleWithdrawRequest: a class_2281 that is not a class_2531.
        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof class_2281)) {
            return null;
        }
        if (state.method_26204() instanceof class_2531) {
            return null;
        }
        class_2595 chest = getChestAt(world, pos);
        if (chest == null) {
            return null;
        }
        class_2745 type = state.method_11654(class_2281.field_10770);
        if (type == class_2745.field_12569) {
            return snapshotContainer(chest);
        }
        class_2338 otherPos = pos.method_10093(type == class_2745.field_12574
                ? state.method_11654(class_2281.field_10768).method_10170()
                : state.method_11654(class_2281.field_10768).method_10160());
        class_2595 other = getChestAt(world, otherPos);
        if (other == null) {
            return snapshotContainer(chest);
        }
        // The half order must stay the same as in handleWithdrawRequest and
        // getSupportedContainerAt, otherwise snapshot slot indexes would refer to different stacks
        // when withdrawing.
        class_1263 combined = type == class_2745.field_12574
                ? new class_1258(other, chest)
                : new class_1258(chest, other);
        return snapshotContainer(combined);
    }

    /**
     * The list size equals method_5439 of the container, so a combined pair gives one list
     * covering both halves in combined order. Each non-empty slot is copied with method_7972, so
     * edits to the live container later leave the snapshot as it was; that is what makes rollback
     * and fit simulation work.
     */
    private static class_2371<class_1799> snapshotContainer(class_1263 container) {
        class_2371<class_1799> snapshot = class_2371.method_10213(container.method_5439(), class_1799.field_8037);
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 stack = container.method_5438(i);
            snapshot.set(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
        return snapshot;
    }

    /**
     * A null world or pos counts as not loaded, which callers treat as a failure.
     */
    private static boolean isChunkLoaded(class_3218 world, class_2338 pos) {
        if (world == null || pos == null) {
            return false;
        }
        // Block coordinates shift right by 4 to reach chunk coordinates; since the shift rounds
        // toward negative infinity, x = -1 gives chunk -1 and x = 31 gives chunk 1.
        int chunkX = pos.method_10263() >> 4;
        int chunkZ = pos.method_10260() >> 4;
        return world.method_14178().method_12123(chunkX, chunkZ);
    }

    /**
     * Returns the first non-empty slot matching the item by method_31574, or -1 when none does.
     */
    private static int findSlotWithItem(class_1263 container, class_1792 targetItem) {
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 stack = container.method_5438(i);
            if (stack.method_7960()) {
                continue;
            }
            if (stack.method_31574(targetItem)) {
                return i;
            }
        }
        return -1;
    }

    private static WithdrawOutcome withdrawWithSwapIfFull(class_3222 player,
                                                          class_1263 sourceContainer,
                                                          SharedShulkerKey sourceKey,
                                                          int sourceSlot,
                                                          int toMove) {
        // Two paths: a normal insert when there is an empty slot or enough merge room for the
        // whole amount, otherwise a swap that sends one replaceable stack to a container. Each
        // path snapshots what it may change before changing it and restores those snapshots on
        // failure, so a failed withdraw leaves the player and containers as they were.
        class_1799 sourceStack = sourceContainer.method_5438(sourceSlot);
        if (sourceStack.method_7960()) {
            return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.FAIL_SOURCE_EMPTY, 0, false, -1, null);
        }

        // desired is a copy sized to toMove, used only for matching and capacity tests; the real
        // items leave the source later in removeFromContainer.
        class_1799 desired = sourceStack.method_7972();
        desired.method_7939(toMove);

        class_1661 inventory = player.method_31548();
        int emptySlot = inventory.method_7376();
        int mergeCapacity = computeMergeCapacity(inventory, desired);
        // Example: toMove 10, no empty slot, and two matching stacks with 5 and 3 room gives
        // capacity 8, so the normal path is skipped and a swap is tried even though 8 items would
        // fit.
        boolean canInsertNormally = emptySlot != -1 || mergeCapacity >= toMove;
        if (canInsertNormally) {
            List<class_1799> invSnapshot = snapshotPlayerInventory(inventory);
            class_2371<class_1799> sourceSnapshot = snapshotContainer(sourceContainer);

            // moved keeps its count for the reported amount, while remaining is a copy that the
            // placement helpers shrink as they place items.
            class_1799 moved = removeFromContainer(sourceContainer, sourceSlot, toMove);
            class_1799 remaining = moved.method_7972();

            // Placement order: the selected slot, then merging into matching stacks, then the
            // selected-or-empty fallback; remaining is empty once everything is placed.
            tryPlaceIntoSelectedSlot(inventory, remaining, emptySlot);
            mergeIntoInventory(inventory, remaining);

            // Any leftover after all three steps restores both the inventory and the source and
            // reports FAIL_INVALID with nothing moved.
            if (!remaining.method_7960()) {
                if (!placeRemainingInHandOrEmpty(player, remaining, emptySlot)) {
                    restorePlayerInventory(inventory, invSnapshot);
                    restoreContainer(sourceContainer, sourceSnapshot);
                    return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.FAIL_INVALID, 0, false, -1, null);
                }
            }
            // The reported count is what left the container; it equals what was placed, since a
            // leftover would have rolled back.
            return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.SUCCESS_NORMAL, moved.method_7947(), false, -1, null);
        }

        // With swapping turned off for this player, a full inventory fails before anything is
        // touched.
        if (!isSwapWhenFullEnabled(player)) {
            return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.FAIL_SWAP_DISABLED, 0, false, -1, null);
        }

        // A stack must be chosen and its destination found before anything changes, so these early
        // failures need no rollback.
        int swapSlot = pickSwapSlot(player, desired);
        if (swapSlot == -1) {
            return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.FAIL_NO_REPLACEABLE_SLOT, 0, false, -1, null);
        }

        class_1799 toReturn = inventory.method_5438(swapSlot);
        if (toReturn.method_7960()) {
            return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.FAIL_NO_REPLACEABLE_SLOT, 0, false, -1, null);
        }

        // The destination is found on snapshots only; the source is preferred when the returned
        // stack fits there once toMove items have left it.
        ContainerDestination dest = findDestinationContainerForReturn(player, toReturn, sourceKey, sourceContainer, sourceSlot, toMove);
        if (dest == null) {
            return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.FAIL_NO_SHULKER_SPACE, 0, false, -1, null);
        }

        List<class_1799> invSnapshot = snapshotPlayerInventory(inventory);
        class_2371<class_1799> sourceSnapshot = snapshotContainer(sourceContainer);
        // A null destSnapshot means the destination is the source, already covered by
        // sourceSnapshot.
        class_2371<class_1799> destSnapshot = dest.key().equals(sourceKey) ? null : snapshotContainer(dest.container());

        // Order matters: the source is emptied first so a return into the same container can use
        // the room just freed, then the swap slot is cleared, then the returned stack is inserted.
        class_1799 moved = removeFromContainer(sourceContainer, sourceSlot, toMove);
        inventory.method_5447(swapSlot, class_1799.field_8037);
        class_1799 leftover = insertIntoContainer(dest.container(), toReturn);

        // If the live insert leaves anything, every snapshot is restored, which also brings back
        // the cleared swap slot, and FAIL_NO_SHULKER_SPACE is reported.
        if (!leftover.method_7960()) {
            restorePlayerInventory(inventory, invSnapshot);
            restoreContainer(sourceContainer, sourceSnapshot);
            if (destSnapshot != null) {
                restoreContainer(dest.container(), destSnapshot);
            }
            return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.FAIL_NO_SHULKER_SPACE, 0, false, -1, null);
        }

        // The withdrawn stack goes straight into the freed slot; swapSlot and the destination key
        // travel back in the outcome to the result payload.
        inventory.method_5447(swapSlot, moved);
        return new WithdrawOutcome(ShulkerWithdrawResultPayload.Result.SUCCESS_SWAPPED, moved.method_7947(), true, swapSlot, dest.key());
    }

    private static void tryPlaceIntoSelectedSlot(class_1661 inventory, class_1799 remaining, int emptySlot) {
        // Aims for the selected slot, but only when its index is below the first 36 slots: an
        // empty selected slot takes the whole stack, a stack that can combine is topped up, and
        // otherwise the held stack moves to emptySlot when one exists. Draining remaining by its
        // own count marks everything as placed.
        if (remaining.method_7960()) {
            return;
        }
        int selected = inventory.method_67532();
        // Slots at index 36 and above are outside every placement search in these helpers.
        int mainSize = Math.min(36, inventory.method_5439());
        if (selected < 0 || selected >= mainSize) {
            return;
        }
        class_1799 selectedStack = inventory.method_5438(selected);
        if (selectedStack.method_7960()) {
            inventory.method_5447(selected, remaining.method_7972());
            remaining.method_7934(remaining.method_7947());
            return;
        }
        // method_31577 decides whether the stacks can combine; after topping up, any rest is
        // handled by mergeIntoInventory.
        if (class_1799.method_31577(selectedStack, remaining)) {
            mergeIntoSlot(inventory, remaining, selected);
            return;
        }
        if (emptySlot == -1) {
            return;
        }
        // Move the held stack aside so the withdrawn item lands in the selected slot.
        inventory.method_5447(emptySlot, selectedStack);
        inventory.method_5447(selected, remaining.method_7972());
        remaining.method_7934(remaining.method_7947());
    }

    private static int computeMergeCapacity(class_1661 inventory, class_1799 desired) {
        // Sums free room in combinable stacks of the first 36 slots and returns as soon as it
        // covers the desired count, so the total may be partial but reaches desired whenever
        // enough room exists. Example: desired 16 with stacks having 10 and then 20 room returns
        // 30 at the second stack.
        int capacity = 0;
        int mainSize = Math.min(36, inventory.method_5439());
        for (int i = 0; i < mainSize; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) {
                continue;
            }
            if (!class_1799.method_31577(stack, desired)) {
                continue;
            }
            int space = stack.method_7914() - stack.method_7947();
            if (space > 0) {
                capacity += space;
                if (capacity >= desired.method_7947()) {
                    return capacity;
                }
            }
        }
        return capacity;
    }

    private static void mergeIntoInventory(class_1661 inventory, class_1799 remaining) {
        // Tops up the selected slot first, then the other slots in index order, stopping once
        // remaining is empty; empty slots are left for placeRemainingInHandOrEmpty.
        int mainSize = Math.min(36, inventory.method_5439());
        int selected = inventory.method_67532();
        if (selected >= 0 && selected < mainSize) {
            mergeIntoSlot(inventory, remaining, selected);
        }
        for (int i = 0; i < mainSize; i++) {
            if (remaining.method_7960()) {
                break;
            }
            if (i == selected) {
                continue;
            }
            mergeIntoSlot(inventory, remaining, i);
        }
    }

    private static void mergeIntoSlot(class_1661 inventory, class_1799 remaining, int slot) {
        // Moves the smaller of free room and remaining count: a target at 60 of a 64 maximum with
        // 10 remaining takes 4 and leaves 6.
        class_1799 target = inventory.method_5438(slot);
        if (target.method_7960()) {
            return;
        }
        if (!class_1799.method_31577(target, remaining)) {
            return;
        }
        int space = target.method_7914() - target.method_7947();
        if (space <= 0) {
            return;
        }
        int toMove = Math.min(space, remaining.method_7947());
        if (toMove <= 0) {
            return;
        }
        target.method_7933(toMove);
        remaining.method_7934(toMove);
        inventory.method_5447(slot, target);
    }

    private static boolean placeRemainingInHandOrEmpty(class_3222 player, class_1799 remaining, int emptySlot) {
        // Final placement step. An empty selected slot takes everything. Otherwise emptySlot is
        // required: if the held stack combines with remaining it stays and remaining goes to
        // emptySlot, if not it moves to emptySlot and remaining takes the selected slot.
        if (remaining.method_7960()) {
            return true;
        }
        class_1661 inventory = player.method_31548();
        int selected = inventory.method_67532();
        class_1799 hand = inventory.method_5438(selected);
        class_1799 toPlace = remaining.method_7972();

        if (hand.method_7960()) {
            inventory.method_5447(selected, toPlace);
            remaining.method_7934(toPlace.method_7947());
            return true;
        }
        // false is returned only here, with an occupied hand and no empty slot, which makes the
        // caller roll back.
        if (emptySlot == -1) {
            return false;
        }
        if (class_1799.method_31577(hand, toPlace)) {
            inventory.method_5447(emptySlot, toPlace);
            remaining.method_7934(toPlace.method_7947());
            return true;
        }

        inventory.method_5447(emptySlot, hand);
        inventory.method_5447(selected, toPlace);
        remaining.method_7934(toPlace.method_7947());
        return true;
    }

    private static int pickSwapSlot(class_3222 player, class_1799 desired) {
        // Candidates in order: the selected slot, then a random one from slots 0 to 8, then a
        // random one from 9 up to the main size; any of them must pass isReplaceableForSwap.
        // Returns -1 when none qualifies.
        class_1661 inventory = player.method_31548();
        int mainSize = Math.min(36, inventory.method_5439());
        int selected = inventory.method_67532();

        if (selected >= 0 && selected < mainSize) {
            class_1799 selectedItem = inventory.method_5438(selected);
            if (isReplaceableForSwap(selectedItem, desired)) {
                return selected;
            }
        }

        List<Integer> hotbarCandidates = new ArrayList<>();
        // The selected slot is skipped because it was already tested above.
        for (int i = 0; i < Math.min(9, mainSize); i++) {
            if (i == selected) {
                continue;
            }
            class_1799 candidate = inventory.method_5438(i);
            if (isReplaceableForSwap(candidate, desired)) {
                hotbarCandidates.add(i);
            }
        }
        if (!hotbarCandidates.isEmpty()) {
            return chooseRandomSlot(player, hotbarCandidates);
        }

        List<Integer> mainCandidates = new ArrayList<>();
        for (int i = 9; i < mainSize; i++) {
            class_1799 candidate = inventory.method_5438(i);
            if (isReplaceableForSwap(candidate, desired)) {
                mainCandidates.add(i);
            }
        }
        if (!mainCandidates.isEmpty()) {
            return chooseRandomSlot(player, mainCandidates);
        }

        return -1;
    }

    private static int chooseRandomSlot(class_3222 player, List<Integer> candidates) {
        // A single candidate is returned without drawing; otherwise an index below the list size
        // is drawn from method_59922 of the player.
        if (candidates.size() == 1) {
            return candidates.get(0);
        }
        int index = player.method_59922().method_43048(candidates.size());
        return candidates.get(index);
    }

    private static boolean isReplaceableForSwap(class_1799 stack, class_1799 desired) {
        // Stacks that can combine with desired are excluded, so the swap never trades a stack for
        // one of the same kind.
        if (!isReplaceable(stack)) {
            return false;
        }
        return !class_1799.method_31577(stack, desired);
    }

    private static boolean isReplaceable(class_1799 stack) {
        // Null or empty stacks never qualify; otherwise the item must be a class_1747 and not
        // protected.
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (!(stack.method_7909() instanceof class_1747)) {
            return false;
        }
        return !isProtected(stack);
    }

    private static boolean isProtected(class_1799 stack) {
        // Null or empty counts as protected. The checks then reject the NON_REPLACEABLE_TAG tag,
        // the listed class_3489 tags, several item classes, and block items whose block is a
        // class_2480 or class_2336; new exclusions are added as another tag or instanceof test
        // here.
        if (stack == null || stack.method_7960()) {
            return true;
        }
        if (stack.method_31573(NON_REPLACEABLE_TAG)) {
            return true;
        }
        if (stack.method_31573(class_3489.field_54294)) {
            return true;
        }
        if (stack.method_31573(class_3489.field_42611)
                || stack.method_31573(class_3489.field_42612)
                || stack.method_31573(class_3489.field_42614)
                || stack.method_31573(class_3489.field_42615)
                || stack.method_31573(class_3489.field_42613)) {
            return true;
        }
        if (stack.method_31573(class_3489.field_48297)
                || stack.method_31573(class_3489.field_48296)
                || stack.method_31573(class_3489.field_48295)
                || stack.method_31573(class_3489.field_48294)) {
            return true;
        }
        class_1792 item = stack.method_7909();
        if (item instanceof class_1753
                || item instanceof class_1764
                || item instanceof class_1835) {
            return true;
        }
        if (item instanceof class_1819
                || item instanceof class_1787
                || item instanceof class_1786
                || item instanceof class_1820
                || item instanceof class_8162) {
            return true;
        }
        if (item instanceof class_1747 blockItem) {
            if (blockItem.method_7711() instanceof class_2480 || blockItem.method_7711() instanceof class_2336) {
                return true;
            }
        }
        return false;
    }

    private static ContainerDestination findDestinationContainerForReturn(class_3222 player,
                                                                          class_1799 toReturn,
                                                                          SharedShulkerKey preferred,
                                                                          class_1263 sourceContainer,
                                                                          int sourceSlot,
                                                                          int toMove) {
        // Picks where a swapped-out stack goes: the source when it fits after the withdraw, then
        // each other key from getAccessibleKeys, in that set's order, whose world and chunk are
        // loaded and whose container takes the whole stack. Every fit test runs on snapshots, so
        // nothing changes here.
        class_3218 playerWorld = player.method_51469();
        if (playerWorld == null) {
            return null;
        }
        MinecraftServer server = playerWorld.method_8503();
        if (server == null) {
            return null;
        }

        // preferred is the source key. The fit test simulates the source with toMove items already
        // gone, so a full shulker whose slot empties on withdraw can take the returned stack into
        // that slot.
        if (preferred != null && canInsertIntoSourceAfterWithdraw(sourceContainer, sourceSlot, toMove, toReturn)) {
            return new ContainerDestination(preferred, sourceContainer);
        }

        // The source key was tested above and is skipped in this loop.
        for (SharedShulkerKey key : SharedShulkerRegistry.getAccessibleKeys(player.method_5667())) {
            if (preferred != null && preferred.equals(key)) {
                continue;
            }
            // Each key is also run through playerHasAccess before it can be used.
            if (!SharedShulkerRegistry.playerHasAccess(player.method_5667(), key)) {
                continue;
            }
            class_3218 world = server.method_3847(key.worldKey());
            if (world == null) {
                continue;
            }
            if (!isChunkLoaded(world, key.pos())) {
                continue;
            }
            class_1263 container = getSupportedContainerAt(world, key.pos());
            if (container == null) {
                continue;
            }
            // The whole returned stack must fit in the snapshot; partial fits are not spread over
            // several containers.
            class_2371<class_1799> snapshot = snapshotContainer(container);
            class_1799 leftover = insertIntoStacks(snapshot, toReturn.method_7972());
            if (leftover.method_7960()) {
                return new ContainerDestination(key, container);
            }
        }

        return null;
    }

    private static class_1263 getSupportedContainerAt(class_3218 world, class_2338 pos) {
        // Same resolution as handleWithdrawRequest: a shulker first, then a non-class_2531 chest,
        // paired with its partner half when that block entity exists.
        class_2627 shulker = getShulkerAt(world, pos);
        if (shulker != null) {
            return shulker;
        }
        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof class_2281)) {
            return null;
        }
        if (state.method_26204() instanceof class_2531) {
            return null;
        }
        class_2595 chest = getChestAt(world, pos);
        if (chest == null) {
            return null;
        }
        class_2745 type = state.method_11654(class_2281.field_10770);
        if (type == class_2745.field_12569) {
            return chest;
        }
        class_2338 otherPos = pos.method_10093(type == class_2745.field_12574
                ? state.method_11654(class_2281.field_10768).method_10170()
                : state.method_11654(class_2281.field_10768).method_10160());
        class_2595 other = getChestAt(world, otherPos);
        if (other == null) {
            return chest;
        }
        return type == class_2745.field_12574
                ? new class_1258(other, chest)
                : new class_1258(chest, other);
    }

    private static void setChangedAndUpdateMarkedContainer(class_3218 world, class_2338 pos) {
        // Re-resolves the container at pos and marks it changed as in handleWithdrawRequest; a
        // chest also marks its partner half.
        class_2627 shulker = getShulkerAt(world, pos);
        if (shulker != null) {
            shulker.method_5431();
            world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 2);
            return;
        }
        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof class_2281)) {
            return;
        }
        if (state.method_26204() instanceof class_2531) {
            return;
        }
        class_2595 chest = getChestAt(world, pos);
        if (chest == null) {
            return;
        }
        chest.method_5431();
        world.method_8413(pos, state, state, 2);
        // A single chest stops after its own update; a double chest updates its partner with the
        // partner's own state.
        class_2745 type = state.method_11654(class_2281.field_10770);
        if (type == class_2745.field_12569) {
            return;
        }
        class_2338 otherPos = pos.method_10093(type == class_2745.field_12574
                ? state.method_11654(class_2281.field_10768).method_10170()
                : state.method_11654(class_2281.field_10768).method_10160());
        class_2595 other = getChestAt(world, otherPos);
        if (other == null) {
            return;
        }
        other.method_5431();
        class_2680 otherState = world.method_8320(otherPos);
        world.method_8413(otherPos, otherState, otherState, 2);
    }

    private static boolean canInsertIntoSourceAfterWithdraw(class_1263 container,
                                                            int sourceSlot,
                                                            int toMove,
                                                            class_1799 toReturn) {
        // Shrinks the source slot in a snapshot by toMove, clearing it when the count reaches
        // zero, then tries insertIntoStacks. Example: a slot holding 20 with toMove 20 becomes
        // empty and can take any returned stack.
        class_2371<class_1799> snapshot = snapshotContainer(container);
        class_1799 sourceStack = snapshot.get(sourceSlot);
        if (!sourceStack.method_7960()) {
            class_1799 adjusted = sourceStack.method_7972();
            adjusted.method_7934(toMove);
            if (adjusted.method_7960() || adjusted.method_7947() <= 0) {
                snapshot.set(sourceSlot, class_1799.field_8037);
            } else {
                snapshot.set(sourceSlot, adjusted);
            }
        }
        class_1799 leftover = insertIntoStacks(snapshot, toReturn.method_7972());
        return leftover.method_7960();
    }

    private static class_1799 removeFromContainer(class_1263 container, int slot, int amount) {
        // method_7971 splits up to amount from the live stack and returns the split part; the slot
        // is then written back through method_5447, as field_8037 when nothing remains.
        class_1799 sourceStack = container.method_5438(slot);
        if (sourceStack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 moved = sourceStack.method_7971(amount);
        if (sourceStack.method_7960()) {
            container.method_5447(slot, class_1799.field_8037);
        } else {
            container.method_5447(slot, sourceStack);
        }
        return moved;
    }

    private static class_2371<class_1799> snapshotShulker(class_2627 shulker) {
        class_2371<class_1799> snapshot = class_2371.method_10213(shulker.method_5439(), class_1799.field_8037);
        for (int i = 0; i < shulker.method_5439(); i++) {
            class_1799 stack = shulker.method_5438(i);
            snapshot.set(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
        return snapshot;
    }

    private static void restoreShulker(class_2627 shulker, class_2371<class_1799> snapshot) {
        int size = Math.min(shulker.method_5439(), snapshot.size());
        for (int i = 0; i < size; i++) {
            class_1799 stack = snapshot.get(i);
            shulker.method_5447(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
    }

    private static void restoreContainer(class_1263 container, class_2371<class_1799> snapshot) {
        // Writes copies back up to the shorter of the two sizes; slots beyond the snapshot keep
        // their current contents.
        int size = Math.min(container.method_5439(), snapshot.size());
        for (int i = 0; i < size; i++) {
            class_1799 stack = snapshot.get(i);
            container.method_5447(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
    }

    private static List<class_1799> snapshotPlayerInventory(class_1661 inventory) {
        // Covers every inventory slot, not only the first 36, so a restore also brings back slots
        // the helpers never search.
        List<class_1799> snapshot = new ArrayList<>(inventory.method_5439());
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            snapshot.add(stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
        return snapshot;
    }

    private static void restorePlayerInventory(class_1661 inventory, List<class_1799> snapshot) {
        int size = Math.min(inventory.method_5439(), snapshot.size());
        for (int i = 0; i < size; i++) {
            class_1799 stack = snapshot.get(i);
            inventory.method_5447(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
    }

    private static class_1799 insertIntoShulker(class_2627 shulker, class_1799 stack) {
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 remaining = stack.method_7972();

        for (int i = 0; i < shulker.method_5439(); i++) {
            class_1799 target = shulker.method_5438(i);
            if (target.method_7960()) {
                continue;
            }
            if (!class_1799.method_31577(target, remaining)) {
                continue;
            }
            int space = target.method_7914() - target.method_7947();
            if (space <= 0) {
                continue;
            }
            int toMove = Math.min(space, remaining.method_7947());
            target.method_7933(toMove);
            remaining.method_7934(toMove);
            shulker.method_5447(i, target);
            if (remaining.method_7960()) {
                return class_1799.field_8037;
            }
        }

        for (int i = 0; i < shulker.method_5439(); i++) {
            class_1799 target = shulker.method_5438(i);
            if (!target.method_7960()) {
                continue;
            }
            class_1799 toPlace = remaining.method_7972();
            shulker.method_5447(i, toPlace);
            return class_1799.field_8037;
        }

        return remaining;
    }

    private static class_1799 insertIntoContainer(class_1263 container, class_1799 stack) {
        // Two passes: top up combinable stacks, then put all of what is left into the first empty
        // slot. Returns what did not fit, or field_8037. Example: 40 items and one combinable
        // stack with 30 room merge 30 and place 10 in the first empty slot.
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 remaining = stack.method_7972();

        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 target = container.method_5438(i);
            if (target.method_7960()) {
                continue;
            }
            if (!class_1799.method_31577(target, remaining)) {
                continue;
            }
            int space = target.method_7914() - target.method_7947();
            if (space <= 0) {
                continue;
            }
            int toMove = Math.min(space, remaining.method_7947());
            target.method_7933(toMove);
            remaining.method_7934(toMove);
            container.method_5447(i, target);
            if (remaining.method_7960()) {
                return class_1799.field_8037;
            }
        }

        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 target = container.method_5438(i);
            if (!target.method_7960()) {
                continue;
            }
            container.method_5447(i, remaining.method_7972());
            return class_1799.field_8037;
        }

        return remaining;
    }

    private static class_1799 insertIntoStacks(class_2371<class_1799> stacks, class_1799 stack) {
        // Same two passes as insertIntoContainer, applied to a list. Callers pass snapshots, so
        // fit is tested without touching live containers, but the list's stacks are changed in
        // place.
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 remaining = stack.method_7972();

        for (int i = 0; i < stacks.size(); i++) {
            class_1799 target = stacks.get(i);
            if (target.method_7960()) {
                continue;
            }
            if (!class_1799.method_31577(target, remaining)) {
                continue;
            }
            int space = target.method_7914() - target.method_7947();
            if (space <= 0) {
                continue;
            }
            int toMove = Math.min(space, remaining.method_7947());
            target.method_7933(toMove);
            remaining.method_7934(toMove);
            stacks.set(i, target);
            if (remaining.method_7960()) {
                return class_1799.field_8037;
            }
        }

        for (int i = 0; i < stacks.size(); i++) {
            class_1799 target = stacks.get(i);
            if (!target.method_7960()) {
                continue;
            }
            stacks.set(i, remaining.method_7972());
            return class_1799.field_8037;
        }

        return remaining;
    }

    private static void handleUnshareRequest(ShulkerUnshareRequestPayload payload, class_3222 owner, MinecraftServer server) {
        // A null target or the owner's own UUID is ignored with no reply.
        if (payload == null || owner == null) {
            return;
        }
        UUID target = payload.target();
        if (target == null || owner.method_5667().equals(target)) {
            return;
        }
        // Read before unshareWith, so it reflects whether the target was shared with before
        // removal; it decides whether the target is told at all.
        boolean shared = SharedShulkerRegistry.getSharedPlayers(owner.method_5667()).contains(target);
        Set<SharedShulkerKey> removed = SharedShulkerRegistry.unshareWith(owner.method_5667(), target);
        // The owner always gets a refreshed list, even when nothing was removed.
        sendSharedList(owner, server);

        if (server == null) {
            return;
        }
        class_3222 targetPlayer = server.method_3760().method_14602(target);
        if (targetPlayer == null || !shared) {
            return;
        }
        sendUnsharePayloads(targetPlayer, removed);
        // Chat notice to the target, using the owner's current name.
        targetPlayer.method_64398(class_2561.method_43470(owner.method_5477().getString() + " unshared containers with you"));
        sendSharedByList(targetPlayer, server);
    }

    private static void handleTargetUnshareRequest(ShulkerTargetUnshareRequestPayload payload, class_3222 target, MinecraftServer server) {
        // Requires a server, since the owner is looked up and lists are sent to both sides.
        if (payload == null || target == null || server == null) {
            return;
        }
        UUID ownerUuid = payload.owner();
        if (ownerUuid == null) {
            return;
        }
        // Nothing is sent when no keys were removed, which covers an owner who never shared with
        // this player.
        Set<SharedShulkerKey> removed = SharedShulkerRegistry.unshareWith(ownerUuid, target.method_5667());
        if (removed.isEmpty()) {
            return;
        }
        // The owner is told only if online; the target always receives unshare payloads and a new
        // shared-by list.
        class_3222 owner = server.method_3760().method_14602(ownerUuid);
        if (owner != null) {
            sendUnsharePayloads(owner, removed);
            sendSharedList(owner, server);
        }
        sendUnsharePayloads(target, removed);
        sendSharedByList(target, server);
    }

    public static void sendSharedList(class_3222 player, MinecraftServer server) {
        // Each entry carries the UUID, a name from resolvePlayerName and an online flag computed
        // at send time.
        if (player == null || server == null) {
            return;
        }
        List<ShulkerSharedListPayload.SharedPlayerEntry> entries = new ArrayList<>();
        for (UUID uuid : SharedShulkerRegistry.getSharedPlayers(player.method_5667())) {
            boolean online = server.method_3760().method_14602(uuid) != null;
            entries.add(new ShulkerSharedListPayload.SharedPlayerEntry(uuid, resolvePlayerName(server, uuid), online));
        }
        ServerPlayNetworking.send(player, new ShulkerSharedListPayload(entries));
    }

    public static void sendSharedByList(class_3222 player, MinecraftServer server) {
        // Mirrors sendSharedList, but lists owners who share with this player.
        if (player == null || server == null) {
            return;
        }
        List<ShulkerSharedByListPayload.SharedPlayerEntry> entries = new ArrayList<>();
        for (UUID owner : SharedShulkerRegistry.getOwnersSharingWith(player.method_5667())) {
            boolean online = server.method_3760().method_14602(owner) != null;
            entries.add(new ShulkerSharedByListPayload.SharedPlayerEntry(owner, resolvePlayerName(server, owner), online));
        }
        ServerPlayNetworking.send(player, new ShulkerSharedByListPayload(entries));
    }

    public static void sendSharePayloads(class_3222 player, Set<SharedShulkerKey> keys, MinecraftServer server) {
        // Nothing is sent for a null or empty set. Owner, color, type and direction come from the
        // registry for each key.
        if (player == null || keys == null || server == null || keys.isEmpty()) {
            return;
        }
        for (SharedShulkerKey key : keys) {
            sendSharePayload(player, key,
                    SharedShulkerRegistry.ownerFor(key),
                    SharedShulkerRegistry.colorFor(key),
                    SharedShulkerRegistry.typeFor(key),
                    SharedShulkerRegistry.directionNameFor(key),
                    server);
        }
    }

    public static void sendUnsharePayloads(class_3222 player, Set<SharedShulkerKey> keys) {
        // Each unshare payload holds only the position and the world id of one key.
        if (player == null || keys == null || keys.isEmpty()) {
            return;
        }
        for (SharedShulkerKey key : keys) {
            ServerPlayNetworking.send(player, new ShulkerUnsharePayload(key.pos(), key.worldKey().method_29177()));
        }
    }

    public static void sendSharedMarks(class_3222 player, MinecraftServer server) {
        // Sends one share payload for every key the player can access, with details looked up per
        // key as in sendSharePayloads.
        if (player == null || server == null) {
            return;
        }
        for (SharedShulkerKey key : SharedShulkerRegistry.getAccessibleKeys(player.method_5667())) {
            sendSharePayload(player, key,
                    SharedShulkerRegistry.ownerFor(key),
                    SharedShulkerRegistry.colorFor(key),
                    SharedShulkerRegistry.typeFor(key),
                    SharedShulkerRegistry.directionNameFor(key),
                    server);
        }
    }

    private static void sendSharePayload(class_3222 receiver,
                                         SharedShulkerKey key,
                                         UUID ownerUuid,
                                         class_1767 color,
                                         String containerType,
                                         String directionName,
                                         MinecraftServer server) {
        // Nothing is sent without a receiver, key or server.
        if (receiver == null || key == null || server == null) {
            return;
        }
        // A null owner falls back to the receiver's own UUID, so the mark is sent as the
        // receiver's.
        UUID resolvedOwner = ownerUuid;
        if (resolvedOwner == null) {
            resolvedOwner = receiver.method_5667();
        }
        String ownerName = resolvePlayerName(server, resolvedOwner);
        String colorName = color == null ? null : color.name();
        ServerPlayNetworking.send(receiver, new ShulkerSharePayload(
                key.pos(),
                key.worldKey().method_29177(),
                ownerName,
                resolvedOwner,
                colorName,
                containerType,
                directionName
        ));
    }

    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        // A null UUID gives "Unknown", an online player gives the current name, and anyone else
        // gives the UUID string.
        if (uuid == null) {
            return "Unknown";
        }
        if (server != null) {
            class_3222 online = server.method_3760().method_14602(uuid);
            if (online != null) {
                return online.method_5477().getString();
            }
        }
        return uuid.toString();
    }

    // SWAP-WHEN-FULL:
    // Default is enabled; preference is stored server-side per player.
    public static boolean isSwapWhenFullEnabled(class_3222 player) {
        // A null player reads as enabled, matching the default for players with no stored entry.
        if (player == null) {
            return true;
        }
        return SWAP_WHEN_FULL_BY_PLAYER.getOrDefault(player.method_5667(), true);
    }

    /**
     * The value is stored under the player's UUID and replaces any earlier choice.
     */
    public static void setSwapWhenFullEnabled(class_3222 player, boolean enabled) {
        if (player == null) {
            return;
        }
        SWAP_WHEN_FULL_BY_PLAYER.put(player.method_5667(), enabled);
    }

    /**
     * moved is the count that left the source; replacedSlot is -1 and destKey is null unless
     * swapped is true.
     */
    private record WithdrawOutcome(ShulkerWithdrawResultPayload.Result result,
                                   int moved,
                                   boolean swapped,
                                   int replacedSlot,
                                   SharedShulkerKey destKey) {}

    /**
     * Pairs a registry key with the container to insert into, which may be a class_1258 built on
     * the fly for a double chest.
     */
    private record ContainerDestination(SharedShulkerKey key, class_1263 container) {}

}

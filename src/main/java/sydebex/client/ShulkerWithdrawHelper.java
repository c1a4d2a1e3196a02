/*
 * Finds and requests the items the printer needs. When allowed, it first tries a shulker in the
 * player's inventory, then a marked container whose cached contents hold the item; otherwise it
 * requests fresh contents of marked containers and parks the request until updates arrive.
 * `pendingRequest` holds a parked request that `onContentsUpdated` and `onWithdrawCompleted` retry
 * until it succeeds or is older than 80 ticks. `pendingInventoryRequest` tracks one
 * inventory-shulker request until the item shows up or 20 ticks pass. `recentSupplies` remembers
 * when items arrived so placement can be held back briefly, and `shouldPausePrinter` reports
 * whether any of this, or a network withdraw, is still outstanding.
 */
package sydebex.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import sydebex.ShulkerVerifierClient;
import sydebex.autowithdraw.ShulkerVerifierAutoWithdraw;
import sydebex.autowithdraw.client.ItemStackInventory;
import sydebex.autowithdraw.client.Util;
import sydebex.litematica.ShulkerContentCache;
import sydebex.network.ShulkerClientNetworking;

@Environment(EnvType.CLIENT)
public final class ShulkerWithdrawHelper {
	/**
	 * The comparison is strict, so a request parked at tick 100 survives at tick 180 and is
	 * cleared at tick 181.
	 */
	private static final int PENDING_TIMEOUT_TICKS = 80;
	/**
	 * After this many ticks `pendingInventoryRequest` is abandoned if the item has not appeared in
	 * the player inventory.
	 */
	private static final int INVENTORY_SHULKER_REQUEST_TIMEOUT_TICKS = 20;
	/**
	 * Window in which `shouldDelayPlacement` holds placement after a supply: an item supplied at
	 * tick 500 delays at ticks 500 and 501 but not at 502.
	 */
	private static final int POST_SUPPLY_DELAY_TICKS = 1;
	private static final int RECENT_SUPPLY_MEMORY_TICKS = 8;
	private static PendingRequest pendingRequest;
	private static PendingInventoryRequest pendingInventoryRequest;
	/**
	 * Last supply tick per item; a later supply of the same item overwrites the earlier tick.
	 */
	private static final Map<class_1792, Long> recentSupplies = new LinkedHashMap<>();

	private ShulkerWithdrawHelper() {
	}

	public static boolean requestFromMarkedShulkers(class_1792 item, int amount) {
		if (item == null || amount <= 0) {
			return false;
		}

		// Inventory shulkers are skipped on this path; only marked containers are tried.
		return requestCandidates(List.of(new CandidateRequest(item, amount)), false);
	}

	public static boolean requestRequiredStack(class_1799 required) {
		if (required == null || required.method_7960()) {
			return false;
		}

		return requestRequiredStacks(List.of(required));
	}

	public static boolean requestRequiredStacks(List<class_1799> requiredStacks) {
		// Duplicates are merged and empty stacks dropped, so a list with nothing usable returns
		// false without touching any state.
		List<CandidateRequest> candidates = normalizeCandidates(requiredStacks);
		if (candidates.isEmpty()) {
			return false;
		}

		return requestCandidates(candidates, true);
	}

	/**
	 * Retries a parked request once new container contents are known. The request is dropped when
	 * it is past the timeout, when a withdraw is sent, or when `ShulkerContentCache` reports no
	 * marked shulker left without cached data.
	 */
	public static void onContentsUpdated() {
		class_310 client = class_310.method_1551();
		if (pendingRequest == null || client.field_1724 == null) {
			return;
		}

		long tick = getClientTick(client);
		if (tick - pendingRequest.tick() > PENDING_TIMEOUT_TICKS) {
			pendingRequest = null;
			return;
		}

		if (tryRequestFromCachedMarkedContainers(pendingRequest.candidates())) {
			pendingRequest = null;
			return;
		}

		if (ShulkerContentCache.getFirstUncachedMarkedShulker() == null) {
			pendingRequest = null;
		}
	}

	public static void onWithdrawArrived(class_1792 item) {
		if (item == null) {
			return;
		}

		class_310 client = class_310.method_1551();
		// Recording the arrival tick is what lets `shouldDelayPlacement` and `wasRecentlySupplied`
		// see this item.
		noteRecentSupply(item, getClientTick(client));
	}

	public static void onWithdrawCompleted() {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return;
		}

		// Expiry is checked first so that a stale request is never retried.
		clearPendingIfExpired(client);
		if (pendingRequest == null) {
			return;
		}

		if (tryRequestFromCachedMarkedContainers(pendingRequest.candidates())) {
			pendingRequest = null;
		}
	}

	public static boolean shouldDelayPlacement(List<class_1799> requiredStacks) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return false;
		}

		// Resolving an inventory request here is also what records its item in `recentSupplies`,
		// so this must run before the empty check below.
		clearPendingInventoryIfResolvedOrExpired(client);

		if (recentSupplies.isEmpty() || requiredStacks == null || requiredStacks.isEmpty()) {
			return false;
		}

		long tick = getClientTick(client);
		trimRecentSupplies(tick);
		for (class_1799 stack : requiredStacks) {
			if (stack == null || stack.method_7960()) {
				continue;
			}

			Long suppliedTick = recentSupplies.get(stack.method_7909());
			// A single required item supplied within the window is enough to delay placement.
			if (suppliedTick != null && tick - suppliedTick <= POST_SUPPLY_DELAY_TICKS) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Entries are trimmed to 8 ticks before the lookup, so a `recentTicks` wider than 8 behaves
	 * like 8.
	 */
	public static boolean wasRecentlySupplied(class_1799 requiredStack, long recentTicks) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || requiredStack == null || requiredStack.method_7960() || recentSupplies.isEmpty()) {
			return false;
		}

		long tick = getClientTick(client);
		trimRecentSupplies(tick);
		Long suppliedTick = recentSupplies.get(requiredStack.method_7909());
		return suppliedTick != null && tick - suppliedTick <= recentTicks;
	}

	public static boolean shouldPausePrinter() {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return false;
		}

		// Both clears run first so that expired or resolved requests do not keep the printer
		// paused.
		clearPendingIfExpired(client);
		clearPendingInventoryIfResolvedOrExpired(client);
		return pendingRequest != null || pendingInventoryRequest != null || ShulkerClientNetworking.hasPendingWithdraw();
	}

	/**
	 * Sources are tried in a fixed order and the first that works wins. First an inventory shulker
	 * (only when `allowInventoryShulkers` is set), then a direct withdraw from a cached marked
	 * container. Next, the request is parked when a cached candidate exists but its withdraw could
	 * not be sent. Finally, it is parked after asking marked containers for their contents.
	 */
	private static boolean requestCandidates(List<CandidateRequest> candidates, boolean allowInventoryShulkers) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || candidates.isEmpty()) {
			return false;
		}

		clearPendingIfExpired(client);
		clearPendingInventoryIfResolvedOrExpired(client);
		// Record equality compares item, amount and list order, so repeating identical candidates
		// sends nothing new, while a reordered list counts as a new request.
		if (pendingRequest != null && pendingRequest.candidates().equals(candidates)) {
			return true;
		}

		if (allowInventoryShulkers && tryRequestFromInventoryShulker(client.field_1724.method_31548(), candidates)) {
			return true;
		}

		if (tryRequestFromCachedMarkedContainers(candidates)) {
			pendingRequest = null;
			return true;
		}

		// A cached container holds the item but `requestWithdraw` refused, so the request is
		// parked for `onWithdrawCompleted` or `onContentsUpdated` to retry.
		if (hasCachedMarkedContainerCandidate(candidates)) {
			pendingRequest = new PendingRequest(candidates, getClientTick(client));
			return true;
		}

		if (requestContentsForMarkedContainers(client)) {
			pendingRequest = new PendingRequest(candidates, getClientTick(client));
			return true;
		}

		// The key includes the candidate list, so each distinct list is logged at most once per 40
		// ticks.
		PrinterDebugLogger.logRateLimited("request-failed-no-source-" + describeCandidates(candidates), 40,
				"request failed-no-source candidates={}", describeCandidates(candidates));
		return false;
	}

	/**
	 * Sends at most one request and refuses while an earlier inventory request is unresolved. For
	 * each candidate in order, it looks for an inventory slot whose shulker holds a matching stack
	 * and the slot inside that shulker. It then sends both slot numbers and records the request
	 * for `clearPendingInventoryIfResolvedOrExpired` to watch.
	 */
	private static boolean tryRequestFromInventoryShulker(class_1661 inventory, List<CandidateRequest> candidates) {
		if (inventory == null) {
			return false;
		}

		if (pendingInventoryRequest != null) {
			return false;
		}

		for (CandidateRequest candidate : candidates) {
			class_1799 stackReference = candidate.stackReference();
			int shulkerSlot = Util.getShulkerWithStack(inventory, stackReference);
			if (shulkerSlot == -1) {
				continue;
			}

			int innerSlot = Util.getSlotWithStack(ItemStackInventory.getInventoryFromShulker(inventory.method_5438(shulkerSlot)), stackReference);
			if (innerSlot == -1) {
				continue;
			}

			ClientPlayNetworking.send(new ShulkerVerifierAutoWithdraw.GetShulkerStackPayload(innerSlot, shulkerSlot));
			pendingInventoryRequest = new PendingInventoryRequest(stackReference.method_7972(), getClientTick(class_310.method_1551()));
			return true;
		}

		return false;
	}

	/**
	 * Candidates are tried in list order; one without a best position or id is skipped, and the
	 * first whose `requestWithdraw` returns true ends the search.
	 */
	private static boolean tryRequestFromCachedMarkedContainers(List<CandidateRequest> candidates) {
		for (CandidateRequest candidate : candidates) {
			class_2338 bestPos = ShulkerContentCache.getBestShulkerForItem(candidate.item());
			if (bestPos == null) {
				continue;
			}

			class_2960 itemId = class_7923.field_41178.method_10221(candidate.item());
			if (itemId == null) {
				continue;
			}

			if (ShulkerClientNetworking.requestWithdraw(bestPos, itemId, candidate.amount())) {
				return true;
			}
		}

		return false;
	}

	private static boolean hasCachedMarkedContainerCandidate(List<CandidateRequest> candidates) {
		if (candidates == null || candidates.isEmpty()) {
			return false;
		}

		for (CandidateRequest candidate : candidates) {
			if (ShulkerContentCache.getBestShulkerForItem(candidate.item()) == null) {
				continue;
			}
			return true;
		}

		return false;
	}

	/**
	 * Asks for the contents of every marked shulker and marked chest without cached data, while
	 * tracking the nearest by `distSq` over all of them, cached or not. Returns whether at least
	 * one request was accepted.
	 */
	private static boolean requestContentsForMarkedContainers(class_310 client) {
		if (client.field_1724 == null) {
			return false;
		}

		if (ShulkerVerifierClient.markedShulkers.isEmpty() && ShulkerVerifierClient.getMarkedChestPositions().isEmpty()) {
			return false;
		}

		class_243 origin = getPlayerPos(client);
		boolean requested = false;
		class_2338 nearest = null;
		double nearestDistSq = Double.MAX_VALUE;

		for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
			double distSq = origin.method_1025(class_243.method_24953(pos));
			if (distSq < nearestDistSq) {
				nearestDistSq = distSq;
				nearest = pos;
			}

			if (ShulkerContentCache.hasCachedData(pos)) {
				continue;
			}

			if (ShulkerClientNetworking.requestContents(pos)) {
				requested = true;
			}
		}

		for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
			double distSq = origin.method_1025(class_243.method_24953(pos));
			if (distSq < nearestDistSq) {
				nearestDistSq = distSq;
				nearest = pos;
			}

			if (ShulkerContentCache.hasCachedData(pos)) {
				continue;
			}

			if (ShulkerClientNetworking.requestContents(pos)) {
				requested = true;
			}
		}

		// Everything is cached already: refresh the nearest marked container
		if (!requested && nearest != null) {
			requested = ShulkerClientNetworking.requestContents(nearest);
		}
		return requested;
	}

	private static void clearPendingIfExpired(class_310 client) {
		if (pendingRequest == null) {
			return;
		}

		long tick = getClientTick(client);
		if (tick - pendingRequest.tick() > PENDING_TIMEOUT_TICKS) {
			pendingRequest = null;
		}
	}

	private static void clearPendingInventoryIfResolvedOrExpired(class_310 client) {
		if (pendingInventoryRequest == null) {
			return;
		}

		if (client.field_1724 == null) {
			return;
		}

		long tick = getClientTick(client);
		if (tick - pendingInventoryRequest.tick() > INVENTORY_SHULKER_REQUEST_TIMEOUT_TICKS) {
			pendingInventoryRequest = null;
			return;
		}

		// The request counts as resolved once a matching stack is found anywhere in the player
		// inventory, and that moment is recorded as a supply.
		if (Util.getSlotWithStack(client.field_1724.method_31548(), pendingInventoryRequest.stackReference()) != -1) {
			noteRecentSupply(pendingInventoryRequest.stackReference().method_7909(), tick);
			pendingInventoryRequest = null;
		}
	}

	private static void noteRecentSupply(class_1792 item, long tick) {
		if (item == null) {
			return;
		}

		recentSupplies.put(item, tick);
	}

	private static void trimRecentSupplies(long tick) {
		// With the current constants this is 8 ticks; taking the max keeps entries at least as
		// long as the placement-delay window reads them.
		long maxAge = Math.max(POST_SUPPLY_DELAY_TICKS, RECENT_SUPPLY_MEMORY_TICKS);
		recentSupplies.entrySet().removeIf(entry -> tick - entry.getValue() > maxAge);
	}

	private static long getClientTick(class_310 client) {
		if (client.field_1687 != null) {
			return client.field_1687.method_75260();
		}
		if (client.field_1724 != null) {
			return client.field_1724.field_6012;
		}
		return 0;
	}

	private static class_243 getPlayerPos(class_310 client) {
		return new class_243(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321());
	}

	/**
	 * Collapses the stacks into one candidate per item in first-seen order, skipping null or empty
	 * stacks and `class_1802.field_8162`. The amount is the larger of 1 and `method_7914`, and
	 * duplicates keep the maximum: stacks giving 16 and then 64 for one item yield a single
	 * candidate of 64 at the item's first position.
	 */
	private static List<CandidateRequest> normalizeCandidates(List<class_1799> requiredStacks) {
		LinkedHashMap<class_1792, Integer> candidates = new LinkedHashMap<>();
		if (requiredStacks == null) {
			return List.of();
		}

		for (class_1799 stack : requiredStacks) {
			if (stack == null || stack.method_7960()) {
				continue;
			}

			class_1792 item = stack.method_7909();
			if (item == null || item == class_1802.field_8162) {
				continue;
			}

			candidates.merge(item, Math.max(1, stack.method_7914()), Math::max);
		}

		if (candidates.isEmpty()) {
			return List.of();
		}

		ArrayList<CandidateRequest> normalized = new ArrayList<>(candidates.size());
		for (Map.Entry<class_1792, Integer> entry : candidates.entrySet()) {
			normalized.add(new CandidateRequest(entry.getKey(), entry.getValue()));
		}
		return normalized;
	}

	private static String describeCandidates(List<CandidateRequest> candidates) {
		if (candidates == null || candidates.isEmpty()) {
			return "[]";
		}

		ArrayList<String> parts = new ArrayList<>(candidates.size());
		for (CandidateRequest candidate : candidates) {
			parts.add(PrinterDebugLogger.describeItem(candidate.item()) + " x" + candidate.amount());
		}
		return parts.toString();
	}

	@Environment(EnvType.CLIENT)
	private record CandidateRequest(class_1792 item, int amount) {
		/**
		 * Builds a new stack of the item, used for slot matching on the inventory-shulker path.
		 */
		private class_1799 stackReference() {
			return new class_1799(item);
		}
	}

	@Environment(EnvType.CLIENT)
	private record PendingRequest(List<CandidateRequest> candidates, long tick) {
	}

	@Environment(EnvType.CLIENT)
	private record PendingInventoryRequest(class_1799 stackReference, long tick) {
	}
}

/*
 * Formats client-side debug output for the printer. `log` prefixes every message with
 * "[printer-debug]" and forwards it to `ShulkerVerifier.LOGGER`. `logRateLimited` throttles per
 * key, using a client tick read from the world or the player. The describe methods turn stacks,
 * items, the held stack and placement contexts into short strings for those messages. The only
 * state is the per-key map of last logged ticks.
 */
package sydebex.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.aleksilassila.litematica.printer.implementation.PrinterPlacementContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import sydebex.ShulkerVerifier;

@Environment(EnvType.CLIENT)
public final class PrinterDebugLogger {
	/**
	 * Last tick at which each rate-limit key was logged; entries are only added or overwritten,
	 * and nothing in this class removes them.
	 */
	private static final Map<String, Long> LAST_LOG_TICK_BY_KEY = new HashMap<>();

	private PrinterDebugLogger() {
	}

	public static void log(String message, Object... args) {
		ShulkerVerifier.LOGGER.info("[printer-debug] " + message, args);
	}

	/**
	 * The first call for a key always logs; after that, a message is dropped while fewer than
	 * `minTickGap` ticks have passed. For example, logged at tick 100 with a gap of 40, a call at
	 * 139 is skipped and the call at 140 logs and becomes the new reference tick.
	 */
	public static void logRateLimited(String key, long minTickGap, String message, Object... args) {
		long tick = getClientTick();
		Long lastTick = LAST_LOG_TICK_BY_KEY.get(key);
		if (lastTick != null && tick - lastTick < minTickGap) {
			return;
		}

		LAST_LOG_TICK_BY_KEY.put(key, tick);
		log(message, args);
	}

	public static String describeStack(class_1799 stack) {
		if (stack == null) {
			return "null";
		}
		if (stack.method_7960()) {
			return "empty";
		}

		class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
		return itemId + " x" + stack.method_7947();
	}

	/**
	 * A null or empty list gives "[]"; otherwise each element goes through `describeStack`, so
	 * null elements appear as "null" inside the brackets.
	 */
	public static String describeStacks(List<class_1799> stacks) {
		if (stacks == null || stacks.isEmpty()) {
			return "[]";
		}

		return stacks.stream()
				.map(PrinterDebugLogger::describeStack)
				.collect(Collectors.joining(", ", "[", "]"));
	}

	public static String describeItem(class_1792 item) {
		if (item == null) {
			return "null";
		}
		return String.valueOf(class_7923.field_41178.method_10221(item));
	}

	public static String describeHeld(class_746 player) {
		if (player == null) {
			return "no-player";
		}
		return describeStack(player.method_6047());
	}

	public static String describeContext(PrinterPlacementContext context) {
		if (context == null) {
			return "context=null";
		}

		return "clickedPos=" + context.method_8037()
				+ ", face=" + context.method_8038()
				+ ", requiredSlot=" + context.requiredItemSlot
				+ ", expected=" + describeStack(context.method_8041())
				+ ", canPlace=" + context.method_7716();
	}

	/**
	 * Falls back from `field_1687`'s tick to `field_1724.field_6012` and finally to 0, so callers
	 * get a number even before a world or player exists.
	 */
	private static long getClientTick() {
		class_310 client = class_310.method_1551();
		if (client.field_1687 != null) {
			return client.field_1687.method_75260();
		}
		if (client.field_1724 != null) {
			return client.field_1724.field_6012;
		}
		return 0;
	}
}

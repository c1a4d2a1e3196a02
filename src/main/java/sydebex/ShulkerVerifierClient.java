/*
 * Tracks containers the local player places or receives through sharing, and asks the server for
 * their contents. Positions are kept in static collections: a list of marked shulkers and a set of
 * marked chests, plus maps for color, direction and dimension, shared flags and a retry set, all
 * keyed by the same position. Right-click and block-break callbacks add and remove marks, and a
 * per-tick handler re-requests contents until ShulkerContentCache has data. The tick handler also
 * drops marks whose block has changed, handles the overlay toggle key and logs Litematica state.
 * Public static methods let networking and GUI code add or remove shared marks, read them, and
 * replace the shared-player lists.
 */
package sydebex;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2480;
import net.minecraft.class_2531;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

import sydebex.client.gui.ShulkerManagerKeybinds;
import sydebex.client.gui.ShulkerManagerScreen;
import sydebex.litematica.LitematicaBridge;
import sydebex.litematica.ShulkerContentCache;
import sydebex.network.ShulkerClientNetworking;

@Environment(EnvType.CLIENT)
public class ShulkerVerifierClient implements ClientModInitializer {
    /**
     * Assigned in onInitializeClient and read each tick by handleOverlayToggle.
     */
    private static class_304 toggleKey;
    /**
     * Built during static initialization, so the category exists before onInitializeClient passes
     * it to the toggle key binding.
     */
    public static final class_304.class_11900 SHULKER_KEYBIND_CATEGORY = createKeyBindingCategory("key.category.shulkerverifier");
    /**
     * Boxed so that null can mean nothing has been logged yet, which makes the first tick always
     * log.
     */
    private static Boolean lastEasyPlaceState = null;
    /**
     * -1 means no held-use log has happened yet, and the cooldown check skips negative values.
     */
    private static long lastGhostLogTick = -1L;
    /**
     * With the last log at tick 100, ticks 101 to 109 give a difference under 10 and are skipped,
     * and tick 110 logs again.
     */
    private static final int GHOST_LOG_COOLDOWN_TICKS = 10;
    /**
     * Keeps the highlight hint to one log line until the setting is seen enabled or a looked-at
     * item is found.
     */
    private static boolean highlightWarningSent = false;

    /**
     * Gates right-click marking and tick cleanup only; retries and break removal run whether or
     * not it is set.
     */
    public static boolean overlayEnabled = false;
    /**
     * A List, not a Set, so every add here is preceded by a contains check to keep positions
     * unique.
     */
    public static final List<class_2338> markedShulkers = new ArrayList<>();
    private static final Set<class_2338> markedChests = new HashSet<>();
    /**
     * This map and the ones below are keyed by marked positions, so every removal path has to
     * clear each one or stale entries remain.
     */
    private static final Map<class_2338, class_1767> shulkerColors = new HashMap<>();
    private static final Map<class_2338, String> shulkerDirections = new HashMap<>();
    /**
     * Records positions added through addSharedMarkedShulker, as opposed to ones placed locally.
     */
    private static final Set<class_2338> sharedMarkedShulkers = new HashSet<>();
    private static final Set<class_2338> sharedMarkedChests = new HashSet<>();
    private static final Map<class_2338, class_2960> containerDimensions = new HashMap<>();
    /**
     * Positions still waiting for cached contents; retryPendingContentRequests drains it once data
     * arrives or the mark goes away.
     */
    private static final Set<class_2338> pendingContentRetries = new HashSet<>();
    /**
     * Public and mutable, yet setSharedPlayers replaces its whole contents, so outside code should
     * prefer getSharedPlayers.
     */
    public static final List<SharedPlayer> sharedPlayers = new ArrayList<>();
    private static final List<SharedPlayer> sharedByPlayers = new ArrayList<>();

    @Override
    public void onInitializeClient() {
        ShulkerClientNetworking.register();
        ShulkerManagerKeybinds.register();

        // Defaults to G in the custom category; presses are consumed each tick in
        // handleOverlayToggle.
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.shulkerverifier.toggle",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_G,
            SHULKER_KEYBIND_CATEGORY
        ));

        ClientTickEvents.END_CLIENT_TICK.register(ShulkerVerifierClient::onClientTick);

        // Mark placed shulkers and chests via right click
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Marks nothing while the overlay is off, so containers placed then are never tracked.
            if (!overlayEnabled) return class_1269.field_5811;
            if (world == null || !world.method_8608()) return class_1269.field_5811;

            class_1799 stack = player.method_5998(hand);
            class_1792 item = stack.method_7909();
            if (item instanceof class_1747 blockItem) {
                class_2248 block = blockItem.method_7711();
                if (block instanceof class_2480 shulkerBlock) {
                    // The marked position is the clicked block stepped by method_10093 along the
                    // hit face from method_17780, where the new block is expected to land.
                    class_2338 pos = hitResult.method_17777().method_10093(hitResult.method_17780());
                    class_1767 placedColor = shulkerBlock.method_10528();
                    // Clicking again on the same spot updates color and direction without adding a
                    // duplicate entry.
                    if (!markedShulkers.contains(pos)) {
                        markedShulkers.add(pos);
                    }
                    // Dimension and color are stored before the contents request, so the stored
                    // state is complete by the time a reply can be handled.
                    rememberContainerDimension(pos);
                    updateMarkedShulkerColor(pos, placedColor);
                    setMarkedShulkerDirection(pos, player.method_5735().method_10153());
                    ShulkerClientNetworking.requestContents(pos);
                    // The first request may go unanswered, so the position also enters the retry
                    // set, which repeats the request every tick until the cache holds data.
                    scheduleContentRetry(pos);
                    refreshShulkerScreen(pos, placedColor);
                } else if (block instanceof class_2281 && isMarkableChestBlock(block)) {
                    class_2338 pos = hitResult.method_17777().method_10093(hitResult.method_17780());
                    markPlacedChest(pos);
                }
            }

            // Every path returns this same value, so marking is only a side effect and does not
            // change how the click is handled.
            return class_1269.field_5811;
        });

        // When a block breaks, clear its marks
        ClientPlayerBlockBreakEvents.AFTER.register((world, player, pos, state) -> {
            // The event supplies no client, so the global instance is fetched for removeIfMarked.
            removeIfMarked(class_310.method_1551(), pos);
        });
    }

    /**
     * Retries run before cleanup, so a position whose block has vanished is dropped by the retry
     * loop even while the overlay is off.
     */
    private static void onClientTick(class_310 client) {
        logEasyPlaceState();
        logGhostBlockOnRightClick(client);
        handleOverlayToggle(client);
        retryPendingContentRequests(client);
        cleanupMarkedContainers(client);
    }

    private static void handleOverlayToggle(class_310 client) {
        // Loops while method_1436 reports true; two reports in one tick flip the flag twice and
        // leave it unchanged.
        while (toggleKey.method_1436()) {
            overlayEnabled = !overlayEnabled;
            // The flag still flips with no player present; only the chat message is skipped.
            if (client.field_1724 == null) continue;
            if (overlayEnabled) {
                client.field_1724.method_7353(class_2561.method_43470("Container overlay: ON"), false);
            } else {
                client.field_1724.method_7353(class_2561.method_43470("Container overlay: OFF"), false);
            }
        }
    }

    private static void cleanupMarkedContainers(class_310 client) {
        if (!overlayEnabled || client.field_1687 == null) {
            return;
        }
        Iterator<class_2338> it = markedShulkers.iterator();
        while (it.hasNext()) {
            class_2338 pos = it.next();
            // Shifting by 4 gives chunk coordinates (x 37 becomes 2, x -1 becomes -1), and marks
            // in chunks that are not loaded are left alone rather than treated as gone.
            if (!client.field_1687.method_2935().method_12123(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                continue;
            }
            class_2248 blockAtPos = client.field_1687.method_8320(pos).method_26204();
            // Any other block at the spot removes every piece of state for it; removal goes
            // through the iterator so the loop can continue.
            if (!(blockAtPos instanceof class_2480)) {
                it.remove();
                shulkerColors.remove(pos);
                shulkerDirections.remove(pos);
                ShulkerContentCache.remove(pos);
                pendingContentRetries.remove(pos);
                sharedMarkedShulkers.remove(pos);
                containerDimensions.remove(pos);
            }
        }
        Iterator<class_2338> chestIterator = markedChests.iterator();
        while (chestIterator.hasNext()) {
            class_2338 pos = chestIterator.next();
            if (!client.field_1687.method_2935().method_12123(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                continue;
            }
            class_2248 blockAtPos = client.field_1687.method_8320(pos).method_26204();
            // A chest replaced by a block that isMarkableChestBlock rejects, such as a trapped
            // chest, is dropped here as well.
            if (!isMarkableChestBlock(blockAtPos)) {
                chestIterator.remove();
                ShulkerContentCache.remove(pos);
                sharedMarkedChests.remove(pos);
                containerDimensions.remove(pos);
            }
        }
    }

    private static void retryPendingContentRequests(class_310 client) {
        if (client == null || client.field_1687 == null) {
            return;
        }
        Iterator<class_2338> iterator = pendingContentRetries.iterator();
        while (iterator.hasNext()) {
            class_2338 pos = iterator.next();
            boolean markedShulker = markedShulkers.contains(pos);
            boolean markedChest = markedChests.contains(pos);
            // The mark was removed elsewhere, so nothing is left to fetch for this position.
            if (!markedShulker && !markedChest) {
                iterator.remove();
                continue;
            }
            // Data has arrived, so retrying stops for this position.
            if (ShulkerContentCache.hasCachedData(pos)) {
                iterator.remove();
                continue;
            }
            // Not loaded yet; the position stays pending and is checked again next tick.
            if (!client.field_1687.method_2935().method_12123(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                continue;
            }
            class_2248 block = client.field_1687.method_8320(pos).method_26204();
            // Re-requests on every tick the block still matches, with no spacing, until the cache
            // reports data.
            if (markedShulker && block instanceof class_2480) {
                ShulkerClientNetworking.requestContents(pos);
                continue;
            }
            if (markedChest && isMarkableChestBlock(block)) {
                ShulkerClientNetworking.requestContents(pos);
                continue;
            }
            // The block no longer matches its mark kind, so the mark and any cached contents for
            // it are dropped.
            if (markedShulker) {
                markedShulkers.remove(pos);
                shulkerColors.remove(pos);
                shulkerDirections.remove(pos);
            }
            if (markedChest) {
                markedChests.remove(pos);
                sharedMarkedChests.remove(pos);
            }
            ShulkerContentCache.remove(pos);
            iterator.remove();
        }
    }

    private static void scheduleContentRetry(class_2338 pos) {
        // A set, so scheduling the same position twice leaves a single pending entry.
        if (pos == null) {
            return;
        }
        pendingContentRetries.add(pos);
    }

    private static void logEasyPlaceState() {
        boolean easyPlaceEnabled = LitematicaBridge.isEasyPlaceEnabled();
        // The null test runs first because the comparison unboxes lastEasyPlaceState.
        if (lastEasyPlaceState == null || lastEasyPlaceState != easyPlaceEnabled) {
            lastEasyPlaceState = easyPlaceEnabled;
            ShulkerVerifier.LOGGER.info("Easy Place detected: {}", easyPlaceEnabled ? "ON" : "OFF");
        }
    }

    private static void logGhostBlockOnRightClick(class_310 client) {
        // Also returns while field_1755 is set, the same field refreshShulkerScreen checks for a
        // ShulkerManagerScreen.
        if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
            return;
        }
        if (!LitematicaBridge.isEasyPlaceEnabled()) {
            return;
        }
        // Reading method_1436 consumes a press, while method_1434 reports the held state; a fresh
        // press always logs and bypasses the cooldown.
        boolean usePressed = client.field_1690.field_1904.method_1436();
        boolean useHeld = client.field_1690.field_1904.method_1434();
        if (!usePressed && !useHeld) {
            return;
        }
        // Held with no new press, at most one log every GHOST_LOG_COOLDOWN_TICKS ticks.
        if (useHeld && !usePressed) {
            long tick = client.field_1687.method_75260();
            if (lastGhostLogTick >= 0L && tick - lastGhostLogTick < GHOST_LOG_COOLDOWN_TICKS) {
                return;
            }
            lastGhostLogTick = tick;
        }
        class_1799 lookedAt = LitematicaBridge.getLastLookedAtBlocksItem();
        // A non-empty looked-at item is both logged and sent to the player, and it resets the
        // highlight hint so the hint can appear again later.
        if (lookedAt != null && !lookedAt.method_7960()) {
            class_2960 itemId = class_7923.field_41178.method_10221(lookedAt.method_7909());
            if (itemId == null) {
                return;
            }
            highlightWarningSent = false;
            String message = "Ghost block: " + itemId;
            ShulkerVerifier.LOGGER.info(message);
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470(message), false);
            }
            return;
        }
        // With no looked-at item, the hint is logged once while the highlight setting is off and
        // re-armed when the setting is seen on.
        boolean highlightEnabled = LitematicaBridge.isHighlightBlockInInventoryEnabled();
        if (!highlightEnabled && !highlightWarningSent) {
            highlightWarningSent = true;
            ShulkerVerifier.LOGGER.info("Enable Litematica: Highlight block in inventory");
        } else if (highlightEnabled) {
            highlightWarningSent = false;
        }
    }

    private static void removeIfMarked(class_310 client, class_2338 pos) {
        if (client == null) {
            return;
        }
        // Chest and shulker marks are checked separately; only shulker removal refreshes the
        // screen.
        if (markedChests.remove(pos)) {
            ShulkerContentCache.remove(pos);
            sharedMarkedChests.remove(pos);
            pendingContentRetries.remove(pos);
            containerDimensions.remove(pos);
        }
        if (markedShulkers.remove(pos)) {
            ShulkerContentCache.remove(pos);
            shulkerColors.remove(pos);
            shulkerDirections.remove(pos);
            sharedMarkedShulkers.remove(pos);
            pendingContentRetries.remove(pos);
            containerDimensions.remove(pos);
            // Null position refreshes the entry list but skips updateEntryColor.
            refreshShulkerScreen(null, null);
        }
    }

    public static void updateMarkedShulkerColor(class_2338 pos, class_1767 color) {
        // Converts to the constant name so both overloads go through colorFromName; a null color
        // clears the stored one.
        updateMarkedShulkerColor(pos, color == null ? null : color.name());
    }

    public static void updateMarkedShulkerColor(class_2338 pos, String colorName) {
        if (pos == null) {
            return;
        }
        // A name that matches no constant, or null, removes the stored color instead of keeping
        // the old one.
        class_1767 color = colorFromName(colorName);
        if (color == null) {
            shulkerColors.remove(pos);
        } else {
            shulkerColors.put(pos, color);
        }
    }

    public static class_1767 getMarkedShulkerColor(class_2338 pos) {
        return shulkerColors.get(pos);
    }

    public static String getMarkedShulkerDirectionName(class_2338 pos) {
        // Passing through normalizeDirectionName returns null both for positions with no direction
        // and for unknown names.
        return normalizeDirectionName(shulkerDirections.get(pos));
    }

    private static void refreshShulkerScreen(class_2338 pos, class_1767 color) {
        class_310 client = class_310.method_1551();
        // Does nothing unless a ShulkerManagerScreen is the current screen.
        if (client.field_1755 instanceof ShulkerManagerScreen screen) {
            screen.refreshEntries();
            if (pos != null) {
                screen.updateEntryColor(pos, color);
            }
        }
    }

    public static class_1767 colorFromName(String name) {
        if (name == null) {
            return null;
        }
        // A case-insensitive scan of every constant, so any casing of a constant's name resolves
        // to it.
        for (class_1767 color : class_1767.values()) {
            if (color.name().equalsIgnoreCase(name)) {
                return color;
            }
        }
        return null;
    }

    /**
     * Entry point for marks received from other players. A null dimension keeps any stored one, a
     * null color clears the color, and the direction string goes through the same normalization as
     * local marks.
     */
    public static void addSharedMarkedShulker(class_2338 pos, class_1767 color, class_2960 dimension, String directionName) {
        if (pos == null) {
            return;
        }
        if (!markedShulkers.contains(pos)) {
            markedShulkers.add(pos);
        }
        if (dimension != null) {
            containerDimensions.put(pos, dimension);
        }
        if (color != null) {
            shulkerColors.put(pos, color);
        } else {
            shulkerColors.remove(pos);
        }
        setMarkedShulkerDirection(pos, directionName);
        // Flagged as shared so isSharedMarked can tell it apart from local placements.
        sharedMarkedShulkers.add(pos);
    }

    public static void addSharedMarkedChest(class_2338 pos, class_2960 dimension) {
        if (pos == null) {
            return;
        }
        // No contents request or retry is scheduled here, unlike markPlacedChest.
        markedChests.add(pos);
        if (dimension != null) {
            containerDimensions.put(pos, dimension);
        }
        sharedMarkedChests.add(pos);
    }

    /**
     * Clears the mark, color, direction, shared flag, retry entry and dimension for the position.
     */
    public static void removeSharedMarkedShulker(class_2338 pos) {
        if (pos == null) {
            return;
        }
        markedShulkers.remove(pos);
        shulkerColors.remove(pos);
        shulkerDirections.remove(pos);
        sharedMarkedShulkers.remove(pos);
        pendingContentRetries.remove(pos);
        containerDimensions.remove(pos);
    }

    public static void removeSharedMarkedChest(class_2338 pos) {
        if (pos == null) {
            return;
        }
        markedChests.remove(pos);
        sharedMarkedChests.remove(pos);
        pendingContentRetries.remove(pos);
        containerDimensions.remove(pos);
    }

    public static void setSharedPlayers(List<SharedPlayer> players) {
        // Replaces the whole list; a null argument leaves it empty.
        sharedPlayers.clear();
        if (players != null) {
            sharedPlayers.addAll(players);
        }
    }

    public static void removeSharedPlayer(UUID uuid) {
        if (uuid == null) {
            return;
        }
        // Matches by UUID only, so the name and online fields play no part in removal.
        sharedPlayers.removeIf(entry -> entry.uuid().equals(uuid));
    }

    public static List<SharedPlayer> getSharedPlayers() {
        // A read-only live view, so later changes made through the setters show through it.
        return Collections.unmodifiableList(sharedPlayers);
    }

    public static void setSharedByPlayers(List<SharedPlayer> players) {
        sharedByPlayers.clear();
        if (players != null) {
            sharedByPlayers.addAll(players);
        }
    }

    public static void removeSharedByPlayer(UUID uuid) {
        if (uuid == null) {
            return;
        }
        sharedByPlayers.removeIf(entry -> entry.uuid().equals(uuid));
    }

    public static List<SharedPlayer> getSharedByPlayers() {
        return Collections.unmodifiableList(sharedByPlayers);
    }

    public static Set<class_2338> getMarkedChestPositions() {
        // Live read-only view; callers cannot add or remove chest marks through it.
        return Collections.unmodifiableSet(markedChests);
    }

    public static boolean isSharedMarked(class_2338 pos) {
        // Null returns false rather than querying the set.
        return pos != null && sharedMarkedShulkers.contains(pos);
    }

    public static boolean isSharedMarkedChest(class_2338 pos) {
        return pos != null && sharedMarkedChests.contains(pos);
    }

    public static boolean isMarkedChest(class_2338 pos) {
        return pos != null && markedChests.contains(pos);
    }

    // Plain chests only; trapped chests are excluded
    private static boolean isMarkableChestBlock(class_2248 block) {
        return block instanceof class_2281 && !(block instanceof class_2531);
    }

    /**
     * Same steps as the shulker branch of the right-click handler, minus color, direction and
     * screen refresh.
     */
    private static void markPlacedChest(class_2338 pos) {
        if (pos == null) {
            return;
        }
        markedChests.add(pos);
        rememberContainerDimension(pos);
        ShulkerClientNetworking.requestContents(pos);
        scheduleContentRetry(pos);
    }

    public static class_2960 resolveContainerDimension(class_2338 pos) {
        if (pos == null) {
            return null;
        }
        // A stored dimension wins, so a mark keeps its dimension after the player changes worlds.
        class_2960 remembered = containerDimensions.get(pos);
        if (remembered != null) {
            return remembered;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return null;
        }
        // When nothing is stored, the current world's dimension is saved and returned, so the
        // first lookup fixes it for later calls.
        class_2960 current = client.field_1687.method_27983().method_29177();
        containerDimensions.put(pos, current);
        return current;
    }

    private static void rememberContainerDimension(class_2338 pos) {
        if (pos == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        // Overwrites any stored value, unlike resolveContainerDimension, which only fills gaps.
        containerDimensions.put(pos, client.field_1687.method_27983().method_29177());
    }

    private static void setMarkedShulkerDirection(class_2338 pos, class_2350 direction) {
        if (pos == null || direction == null) {
            return;
        }
        // Vertical facings fall back to east
        if (direction.method_10166().method_10178()) {
            direction = class_2350.field_11034;
        }
        // Stored as method_10151's string, so the later lookup through normalizeDirectionName must
        // accept that form.
        shulkerDirections.put(pos, direction.method_10151());
    }

    private static void setMarkedShulkerDirection(class_2338 pos, String directionName) {
        if (pos == null) {
            return;
        }
        // "EAST" becomes "east"; any name outside the four horizontal ones, including "up", yields
        // null and removes the stored direction.
        String normalized = normalizeDirectionName(directionName);
        if (normalized == null) {
            shulkerDirections.remove(pos);
            return;
        }
        shulkerDirections.put(pos, normalized);
    }

    /**
     * Only four names pass; everything else maps to null so callers treat it as no direction.
     */
    private static String normalizeDirectionName(String directionName) {
        if (directionName == null) {
            return null;
        }
        if ("north".equalsIgnoreCase(directionName)) {
            return "north";
        }
        if ("south".equalsIgnoreCase(directionName)) {
            return "south";
        }
        if ("west".equalsIgnoreCase(directionName)) {
            return "west";
        }
        if ("east".equalsIgnoreCase(directionName)) {
            return "east";
        }
        return null;
    }

    private static class_304.class_11900 createKeyBindingCategory(String translationKey) {
        try {
            // The constructor taking a String is fetched with getDeclaredConstructor and made
            // accessible before the category is created from the translation key.
            Constructor<class_304.class_11900> constructor = class_304.class_11900.class.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(translationKey);
        } catch (ReflectiveOperationException e) {
            ShulkerVerifier.LOGGER.warn("Failed to create key binding category {}. Falling back to Misc.", translationKey, e);
            // On a reflection failure the warning is logged and the key is placed in the
            // field_62556 category instead.
            return class_304.class_11900.field_62556;
        }
    }

    /**
     * Identified by uuid in the removal methods; name and online are carried for other readers and
     * unused in this class.
     */
    @Environment(EnvType.CLIENT)
    public record SharedPlayer(UUID uuid, String name, boolean online) {}
}

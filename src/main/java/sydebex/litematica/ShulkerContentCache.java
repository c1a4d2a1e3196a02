/*
 * Caches item totals per container position on the client. updateFromStacks fills the cache, and
 * applyWithdrawResult, remove and clear shrink it. Every query walks
 * ShulkerVerifierClient.markedShulkers first and then the marked chest positions, reading only
 * cache entries for positions in those sets. Marked but uncached positions are skipped, and
 * getFirstUncachedMarkedShulker reports the next such position. Entries for positions that are no
 * longer marked stay stored but are never read by the queries.
 */
package sydebex.litematica;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_243;

import sydebex.ShulkerVerifierClient;

@Environment(EnvType.CLIENT)
public final class ShulkerContentCache {
    /**
     * CACHE maps position to item to the total count summed over all slots. SLOT_COUNTS holds the
     * size of the slot list last seen at that position. The two maps are written and removed
     * together.
     */
    private static final Map<class_2338, Map<class_1792, Integer>> CACHE = new HashMap<>();
    private static final Map<class_2338, Integer> SLOT_COUNTS = new HashMap<>();

    private ShulkerContentCache() {}

    public static void updateFromStacks(class_2338 pos, class_2371<class_1799> stacks) {
        if (pos == null || stacks == null) {
            return;
        }
        Map<class_1792, Integer> counts = new HashMap<>();
        for (class_1799 stack : stacks) {
            if (stack == null || stack.method_7960()) {
                continue;
            }
            // Stacks of the same item are summed, so slots holding 64 and 10 of one item store 74.
            // Empty or null stacks add no entry.
            counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
        }
        CACHE.put(pos, counts);
        // Stores the full list size, empty slots included, so a 27-slot list with 3 filled stacks
        // stores 27.
        SLOT_COUNTS.put(pos, stacks.size());
    }

    public static boolean hasCachedData(class_2338 pos) {
        return pos != null && CACHE.containsKey(pos);
    }

    /**
     * Returns the first uncached position, checking shulkers before chests, or null when every
     * marked position already has data.
     */
    public static class_2338 getFirstUncachedMarkedShulker() {
        for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
            if (CACHE.containsKey(pos)) {
                continue;
            }
            return pos;
        }
        for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
            if (CACHE.containsKey(pos)) {
                continue;
            }
            return pos;
        }
        return null;
    }

    public static boolean hasItemAnywhere(class_1792 item) {
        if (item == null) {
            return false;
        }
        for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            if (counts != null && counts.getOrDefault(item, 0) > 0) {
                return true;
            }
        }
        for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            if (counts != null && counts.getOrDefault(item, 0) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The strict greater-than means a tie keeps the position found earlier, with shulkers checked
     * before chests. A position must hold at least one of the item to be picked, and the method
     * returns null when none do.
     */
    public static class_2338 getBestShulkerForItem(class_1792 item) {
        if (item == null) {
            return null;
        }
        class_2338 bestPos = null;
        int bestCount = 0;
        for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            int count;
            if (counts != null && (count = counts.getOrDefault(item, 0)) > bestCount) {
                bestCount = count;
                bestPos = pos;
            }
        }
        for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            int count;
            if (counts != null && (count = counts.getOrDefault(item, 0)) > bestCount) {
                bestCount = count;
                bestPos = pos;
            }
        }
        return bestPos;
    }

    /**
     * A null origin falls back to the unbounded search. Otherwise, positions whose method_1025
     * result from origin exceeds maxDistanceSq are skipped before the same count comparison runs.
     */
    public static class_2338 getBestShulkerForItem(class_1792 item, class_243 origin, double maxDistanceSq) {
        if (item == null) {
            return null;
        }
        if (origin == null) {
            return getBestShulkerForItem(item);
        }
        class_2338 bestPos = null;
        int bestCount = 0;
        for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
            if (origin.method_1025(class_243.method_24953(pos)) > maxDistanceSq) {
                continue;
            }
            Map<class_1792, Integer> counts = CACHE.get(pos);
            int count;
            if (counts != null && (count = counts.getOrDefault(item, 0)) > bestCount) {
                bestCount = count;
                bestPos = pos;
            }
        }
        for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
            if (origin.method_1025(class_243.method_24953(pos)) > maxDistanceSq) {
                continue;
            }
            Map<class_1792, Integer> counts = CACHE.get(pos);
            int count;
            if (counts != null && (count = counts.getOrDefault(item, 0)) > bestCount) {
                bestCount = count;
                bestPos = pos;
            }
        }
        return bestPos;
    }

    /**
     * Returns the one item type with a positive count across all cached marked containers. It
     * gives null as soon as a second distinct item is seen, or when nothing is cached. For
     * example, stone in a shulker and stone in a chest yields stone, but adding dirt anywhere
     * yields null.
     */
    public static class_1792 getUniqueItemAcrossShulkers() {
        class_1792 unique = null;
        for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            if (counts == null) {
                continue;
            }
            for (Map.Entry<class_1792, Integer> entry : counts.entrySet()) {
                if (entry.getValue() == null || entry.getValue() <= 0) {
                    continue;
                }
                class_1792 item = entry.getKey();
                if (unique == null) {
                    unique = item;
                } else if (unique != item) {
                    return null;
                }
            }
        }
        for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            if (counts == null) {
                continue;
            }
            for (Map.Entry<class_1792, Integer> entry : counts.entrySet()) {
                if (entry.getValue() == null || entry.getValue() <= 0) {
                    continue;
                }
                class_1792 item = entry.getKey();
                if (unique == null) {
                    unique = item;
                } else if (unique != item) {
                    return null;
                }
            }
        }
        return unique;
    }

    /**
     * Sums the counts per item across all cached marked containers and returns the item with the
     * largest total, or null when nothing is cached. When two items tie, the choice depends on
     * HashMap iteration order.
     */
    public static class_1792 getMostCommonItemAcrossShulkers() {
        Map<class_1792, Integer> totals = new HashMap<>();
        for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            if (counts == null) {
                continue;
            }
            for (Map.Entry<class_1792, Integer> entry : counts.entrySet()) {
                Integer count = entry.getValue();
                if (count == null || count <= 0) {
                    continue;
                }
                totals.merge(entry.getKey(), count, Integer::sum);
            }
        }
        for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
            Map<class_1792, Integer> counts = CACHE.get(pos);
            if (counts == null) {
                continue;
            }
            for (Map.Entry<class_1792, Integer> entry : counts.entrySet()) {
                Integer count = entry.getValue();
                if (count == null || count <= 0) {
                    continue;
                }
                totals.merge(entry.getKey(), count, Integer::sum);
            }
        }
        class_1792 bestItem = null;
        int bestCount = 0;
        for (Map.Entry<class_1792, Integer> entry : totals.entrySet()) {
            int count = entry.getValue();
            if (count > bestCount) {
                bestCount = count;
                bestItem = entry.getKey();
            }
        }
        return bestItem;
    }

    /**
     * Adjusts the cached counts in place so later queries reflect the items taken, without a fresh
     * update. An entry that drops to zero or below is removed, so holding 10 and moving 12 deletes
     * the item. Uncached positions are left alone, and SLOT_COUNTS is not touched.
     */
    public static void applyWithdrawResult(class_2338 pos, class_1792 item, int moved) {
        if (pos == null || item == null || moved <= 0) {
            return;
        }
        Map<class_1792, Integer> counts = CACHE.get(pos);
        if (counts == null) {
            return;
        }
        int updated = counts.getOrDefault(item, 0) - moved;
        if (updated <= 0) {
            counts.remove(item);
        } else {
            counts.put(item, updated);
        }
    }

    public static void remove(class_2338 pos) {
        if (pos != null) {
            CACHE.remove(pos);
            SLOT_COUNTS.remove(pos);
        }
    }

    public static void clear() {
        CACHE.clear();
        SLOT_COUNTS.clear();
    }

    /**
     * Returns 0 both for a null position and for one with no stored slot count.
     */
    public static int getCachedSlotCount(class_2338 pos) {
        if (pos == null) {
            return 0;
        }
        return SLOT_COUNTS.getOrDefault(pos, 0);
    }
}

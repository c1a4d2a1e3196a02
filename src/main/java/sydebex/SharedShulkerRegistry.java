/*
 * Keeps every marked container, and who may see it, in static in-memory maps that the mutating
 * methods update together. REGISTRY holds one SharedInfo per dimension-and-position key. The other
 * four maps are indexes kept in step with it: owner to owned keys, target to keys shared with
 * them, and the owner-to-targets global shares with their inverse. A share is global: shareWith
 * grants the target every existing mark of the owner, and markContainer copies the owner's global
 * targets onto each new mark. Removal paths drop sets that become empty, and read paths use
 * getOrDefault so that a lookup never adds an entry.
 */
package sydebex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1767;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Central registry that tracks marked containers and their shares between players.
 */
public final class SharedShulkerRegistry {
    /**
     * Stored as SharedInfo.containerType. markContainer uses the shulker value when given a null
     * type, and typeFor returns it for a key with no mark.
     */
    public static final String TYPE_SHULKER = "shulker";
    public static final String TYPE_CHEST = "chest";

    /**
     * The authoritative record for each mark. Every key in the index maps below must also be a key
     * here.
     */
    private static final Map<SharedShulkerKey, SharedInfo> REGISTRY = new HashMap<>();
    private static final Map<UUID, Set<SharedShulkerKey>> OWNER_TO_KEYS = new HashMap<>();
    /**
     * Mirrors SharedInfo.sharedWith: a key appears under a target exactly when that target is in
     * the key's sharedWith set.
     */
    private static final Map<UUID, Set<SharedShulkerKey>> TARGET_TO_KEYS = new HashMap<>();
    /**
     * Owner to the targets who get all of the owner's marks, including marks created later.
     * TARGET_GLOBAL_OWNERS is its exact inverse.
     */
    private static final Map<UUID, Set<UUID>> OWNER_GLOBAL_SHARES = new HashMap<>();
    private static final Map<UUID, Set<UUID>> TARGET_GLOBAL_OWNERS = new HashMap<>();

    private SharedShulkerRegistry() {
    }

    /**
     * Marks a shulker at the given position for the provided player.
     */
    public static MarkResult markShulker(class_3222 owner, class_3218 world, class_2338 pos, class_1767 color) {
        // A null direction has no effect when re-marking, because setDirectionName ignores null
        // and the previously stored direction stays.
        return markContainer(owner, world, pos, color, TYPE_SHULKER, null);
    }

    /**
     * Marks a shulker at the given position for the provided player including facing information.
     */
    public static MarkResult markShulker(class_3222 owner, class_3218 world, class_2338 pos, class_1767 color, String directionName) {
        return markContainer(owner, world, pos, color, TYPE_SHULKER, directionName);
    }

    /**
     * Chests carry no colour, so re-marking a chest overwrites any stored colour with null.
     */
    public static MarkResult markChest(class_3222 owner, class_3218 world, class_2338 pos) {
        return markContainer(owner, world, pos, null, TYPE_CHEST, null);
    }

    /**
     * Returns null when the owner, world or position is null. Otherwise it creates the mark or
     * updates the caller's own mark. For a mark held by someone else it returns that mark's state
     * unchanged, with isNew false, so callers can compare owner() against the player.
     */
    public static MarkResult markContainer(class_3222 owner, class_3218 world, class_2338 pos, class_1767 color, String containerType, String directionName) {
        if (owner == null || world == null || pos == null) {
            return null;
        }

        if (containerType == null) {
            containerType = TYPE_SHULKER;
        }

        UUID ownerId = owner.method_5667();
        SharedShulkerKey key = new SharedShulkerKey(world.method_27983(), pos);
        SharedInfo info = REGISTRY.get(key);
        boolean created = false;

        if (info == null) {
            info = new SharedInfo(ownerId, color, containerType, directionName);
            REGISTRY.put(key, info);
            ownerEntries(ownerId).add(key);
            // A new mark immediately inherits the owner's global targets. For example, if the
            // owner already shares with A and B, the new key is added to sharedWith and to
            // TARGET_TO_KEYS for both of them.
            Set<UUID> globalTargets = ownerGlobalShares(ownerId);
            for (UUID target : globalTargets) {
                if (!info.sharedWith.add(target)) {
                    continue;
                }
                // The target index is touched only when the target was really added, which keeps
                // it mirrored with sharedWith.
                targetKeys(target).add(key);
            }
            created = true;
        } else if (!info.owner.equals(ownerId)) {
            // Nothing is written for a foreign mark: colour, type and direction keep the real
            // owner's values.
            return new MarkResult(key, info, false, Collections.unmodifiableSet(info.sharedWith));
        }

        // When the same owner marks again, colour and type are replaced outright, and direction is
        // replaced only when a non-null one is supplied.
        info.setColor(color);
        info.setContainerType(containerType);
        info.setDirectionName(directionName);
        // sharedTargets is an unmodifiable view of the live set, so shares made after this call
        // show up through it.
        return new MarkResult(key, info, created, Collections.unmodifiableSet(info.sharedWith));
    }

    /**
     * Shares all of the owner's marked containers with the specified target player.
     *
     * @return newly added keys; empty if nothing changed
     */
    public static Set<SharedShulkerKey> shareWith(UUID owner, UUID target) {
        // Self-shares are refused, so an owner never appears in their own sharedWith or global
        // share set.
        if (owner == null || target == null || owner.equals(target)) {
            return Collections.emptySet();
        }

        // The global share is recorded even when the owner has no marks yet, so any marks made
        // later are shared through markContainer.
        Set<UUID> global = ownerGlobalShares(owner);
        boolean alreadyShared = global.contains(target);
        global.add(target);
        targetOwners(target).add(owner);

        // Only keys that actually gained the target are collected. A target that already had a key
        // is skipped and is not reported again.
        Set<SharedShulkerKey> newlyShared = new HashSet<>();
        for (SharedShulkerKey key : ownerEntriesOrEmpty(owner)) {
            SharedInfo info = REGISTRY.get(key);
            if (info == null) {
                continue;
            }
            if (info.sharedWith.add(target)) {
                targetKeys(target).add(key);
                newlyShared.add(key);
            }
        }

        // The result is empty both for a repeated share and for a first share by an owner with no
        // marks, so an empty result does not tell these two cases apart.
        if (alreadyShared && newlyShared.isEmpty()) {
            return Collections.emptySet();
        }

        return newlyShared;
    }

    /**
     * Removes access for a target from all of the owner's marked containers.
     */
    public static Set<SharedShulkerKey> unshareWith(UUID owner, UUID target) {
        if (owner == null || target == null) {
            return Collections.emptySet();
        }

        // Without an existing global share this returns immediately and leaves the per-mark
        // sharedWith sets untouched.
        Set<UUID> global = OWNER_GLOBAL_SHARES.get(owner);
        if (global == null || !global.remove(target)) {
            return Collections.emptySet();
        }
        // An empty set is removed so that getSharedPlayers and the other read paths fall back to
        // the shared empty set.
        if (global.isEmpty()) {
            OWNER_GLOBAL_SHARES.remove(owner);
        }

        Set<UUID> owners = TARGET_GLOBAL_OWNERS.get(target);
        if (owners != null) {
            owners.remove(owner);
            if (owners.isEmpty()) {
                TARGET_GLOBAL_OWNERS.remove(target);
            }
        }

        Set<SharedShulkerKey> removed = new HashSet<>();
        for (SharedShulkerKey key : ownerEntriesOrEmpty(owner)) {
            // removeTargetFromKey also clears the key from TARGET_TO_KEYS, keeping both sides of
            // the index consistent.
            if (removeTargetFromKey(key, target)) {
                removed.add(key);
            }
        }

        return removed;
    }

    /**
     * The returned set is read-only but live, so it changes as shares are added or removed. An
     * owner with no shares gets the immutable empty set.
     */
    public static Set<UUID> getSharedPlayers(UUID owner) {
        return Collections.unmodifiableSet(ownerGlobalSharesOrEmpty(owner));
    }

    public static Set<UUID> getOwnersSharingWith(UUID target) {
        if (target == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(targetOwnersOrEmpty(target));
    }

    /**
     * Revokes every global share the owner has given. The result maps each target to the keys it
     * lost; targets that lost no keys are left out.
     */
    public static Map<UUID, Set<SharedShulkerKey>> removeOwnerShares(UUID owner) {
        if (owner == null) {
            return Collections.emptyMap();
        }

        // The targets are copied first because unshareWith removes them from, and may delete, the
        // very set being iterated.
        Set<UUID> targets = new HashSet<>(ownerGlobalSharesOrEmpty(owner));
        if (targets.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<UUID, Set<SharedShulkerKey>> removed = new HashMap<>();
        for (UUID target : targets) {
            Set<SharedShulkerKey> keys = unshareWith(owner, target);
            if (!keys.isEmpty()) {
                removed.put(target, keys);
            }
        }
        return removed;
    }

    /**
     * Strips the target from every mark and global share it holds. The result maps each owner to
     * the keys the target lost.
     */
    public static Map<UUID, Set<SharedShulkerKey>> removeTargetFromOwners(UUID target) {
        if (target == null) {
            return Collections.emptyMap();
        }

        Set<SharedShulkerKey> keys = TARGET_TO_KEYS.getOrDefault(target, Collections.emptySet());

        // Owners who share with the target but have no marks yet lose it too, with no keys.
        Map<UUID, Set<SharedShulkerKey>> removed = new HashMap<>();
        for (UUID owner : targetOwnersOrEmpty(target)) {
            removed.put(owner, new HashSet<>());
        }
        // The keys are iterated from a snapshot, and the whole TARGET_TO_KEYS entry is dropped at
        // once afterwards instead of key by key.
        Set<SharedShulkerKey> copy = new HashSet<>(keys);
        for (SharedShulkerKey key : copy) {
            SharedInfo info = REGISTRY.get(key);
            if (info == null) {
                continue;
            }
            if (info.sharedWith.remove(target)) {
                // computeIfAbsent also picks up an owner whose mark lists the target but who has
                // no TARGET_GLOBAL_OWNERS entry.
                removed.computeIfAbsent(info.owner, k -> new HashSet<>()).add(key);
            }
        }

        TARGET_TO_KEYS.remove(target);
        TARGET_GLOBAL_OWNERS.remove(target);

        // Every owner found above loses the target from their global shares as well, and their set
        // is removed once it becomes empty.
        for (UUID owner : removed.keySet()) {
            Set<UUID> global = OWNER_GLOBAL_SHARES.get(owner);
            if (global == null) {
                continue;
            }
            global.remove(target);
            if (global.isEmpty()) {
                OWNER_GLOBAL_SHARES.remove(owner);
            }
        }

        return removed;
    }

    public static Set<SharedShulkerKey> getOwnedKeys(UUID owner) {
        return Collections.unmodifiableSet(ownerEntriesOrEmpty(owner));
    }

    /**
     * Builds a fresh union of the player's own keys and the keys shared with them. Later changes
     * to the registry do not affect it.
     */
    public static Set<SharedShulkerKey> getAccessibleKeys(UUID player) {
        Set<SharedShulkerKey> accessible = new HashSet<>();
        accessible.addAll(ownerEntriesOrEmpty(player));
        Set<SharedShulkerKey> shared = TARGET_TO_KEYS.get(player);
        if (shared != null) {
            accessible.addAll(shared);
        }
        return Collections.unmodifiableSet(accessible);
    }

    /**
     * The owner always has access. Anyone else needs to be in the mark's sharedWith set, and an
     * unmarked key grants access to no one.
     */
    public static boolean playerHasAccess(UUID uuid, SharedShulkerKey key) {
        if (uuid == null || key == null) {
            return false;
        }
        SharedInfo info = REGISTRY.get(key);
        if (info == null) {
            return false;
        }
        if (info.owner.equals(uuid)) {
            return true;
        }
        return info.sharedWith.contains(uuid);
    }

    /**
     * Returns null for an unmarked key, and also for a chest mark, whose colour is stored as null.
     */
    public static class_1767 colorFor(SharedShulkerKey key) {
        SharedInfo info = REGISTRY.get(key);
        return info == null ? null : info.color;
    }

    public static UUID ownerFor(SharedShulkerKey key) {
        SharedInfo info = REGISTRY.get(key);
        return info == null ? null : info.owner;
    }

    public static String typeFor(SharedShulkerKey key) {
        SharedInfo info = REGISTRY.get(key);
        return info == null ? TYPE_SHULKER : info.containerType;
    }

    public static String directionNameFor(SharedShulkerKey key) {
        SharedInfo info = REGISTRY.get(key);
        return info == null ? null : info.directionName;
    }

    /**
     * Deletes the mark at this position and returns the targets who had access, so the caller can
     * notify them. The owner is not included in the result, and an unmarked position gives an
     * empty set.
     */
    public static Set<UUID> removeShulker(class_3218 world, class_2338 pos) {
        if (world == null || pos == null) {
            return Collections.emptySet();
        }
        SharedShulkerKey key = new SharedShulkerKey(world.method_27983(), pos);
        SharedInfo info = REGISTRY.remove(key);
        if (info == null) {
            return Collections.emptySet();
        }

        Set<SharedShulkerKey> owned = OWNER_TO_KEYS.get(info.owner);
        if (owned != null) {
            owned.remove(key);
            if (owned.isEmpty()) {
                OWNER_TO_KEYS.remove(info.owner);
            }
        }

        // The targets are copied so the returned set stays fixed even though info is now detached
        // from the registry.
        Set<UUID> removedTargets = new HashSet<>(info.sharedWith);
        for (UUID target : removedTargets) {
            Set<SharedShulkerKey> targetSet = TARGET_TO_KEYS.get(target);
            if (targetSet == null) {
                continue;
            }
            targetSet.remove(key);
            if (targetSet.isEmpty()) {
                TARGET_TO_KEYS.remove(target);
            }
        }

        return Collections.unmodifiableSet(removedTargets);
    }

    /**
     * Returns the live record. Its fields have only private setters, so outside code can read them
     * but only this class changes them.
     */
    public static SharedInfo info(SharedShulkerKey key) {
        return REGISTRY.get(key);
    }

    /**
     * The computeIfAbsent helpers create an entry and are used only on paths that add to it. The
     * OrEmpty variants return the immutable empty set, which must never be added to.
     */
    private static Set<SharedShulkerKey> ownerEntries(UUID owner) {
        return OWNER_TO_KEYS.computeIfAbsent(owner, k -> new HashSet<>());
    }

    private static Set<SharedShulkerKey> ownerEntriesOrEmpty(UUID owner) {
        return OWNER_TO_KEYS.getOrDefault(owner, Collections.emptySet());
    }

    private static Set<UUID> ownerGlobalShares(UUID owner) {
        return OWNER_GLOBAL_SHARES.computeIfAbsent(owner, k -> new HashSet<>());
    }

    private static Set<UUID> ownerGlobalSharesOrEmpty(UUID owner) {
        return OWNER_GLOBAL_SHARES.getOrDefault(owner, Collections.emptySet());
    }

    private static Set<SharedShulkerKey> targetKeys(UUID target) {
        return TARGET_TO_KEYS.computeIfAbsent(target, k -> new HashSet<>());
    }

    private static Set<UUID> targetOwners(UUID target) {
        return TARGET_GLOBAL_OWNERS.computeIfAbsent(target, k -> new HashSet<>());
    }

    private static Set<UUID> targetOwnersOrEmpty(UUID target) {
        return TARGET_GLOBAL_OWNERS.getOrDefault(target, Collections.emptySet());
    }

    /**
     * Returns true only if the target was actually listed on this mark. In that case the key also
     * leaves the target's index set, and an emptied set is deleted.
     */
    private static boolean removeTargetFromKey(SharedShulkerKey key, UUID target) {
        SharedInfo info = REGISTRY.get(key);
        if (info == null) {
            return false;
        }
        boolean removed = info.sharedWith.remove(target);
        if (removed) {
            Set<SharedShulkerKey> targetSet = TARGET_TO_KEYS.get(target);
            if (targetSet != null) {
                targetSet.remove(key);
                if (targetSet.isEmpty()) {
                    TARGET_TO_KEYS.remove(target);
                }
            }
        }
        return removed;
    }

    /**
     * Per-mark state. The owner is fixed when the mark is created; colour, type and direction
     * change only through markContainer.
     */
    public static final class SharedInfo {
        private final UUID owner;
        private class_1767 color;
        private String containerType;
        private String directionName;
        private final Set<UUID> sharedWith = new HashSet<>();

        private SharedInfo(UUID owner, class_1767 color, String containerType, String directionName) {
            this.owner = owner;
            this.color = color;
            this.containerType = containerType;
            this.directionName = directionName;
        }

        private void setColor(class_1767 color) {
            this.color = color;
        }

        private void setContainerType(String containerType) {
            this.containerType = containerType;
        }

        private void setDirectionName(String directionName) {
            // A null direction keeps whatever direction was recorded earlier.
            if (directionName != null) {
                this.directionName = directionName;
            }
        }
    }

    /**
     * Colour, owner, type and direction are read through the shared info when asked for, so they
     * reflect later re-marks of the same container rather than the values at marking time.
     */
    public static final class MarkResult {
        private final SharedShulkerKey key;
        private final SharedInfo info;
        private final boolean newlyCreated;
        private final Set<UUID> sharedTargets;

        private MarkResult(SharedShulkerKey key, SharedInfo info, boolean newlyCreated, Set<UUID> sharedTargets) {
            this.key = key;
            this.info = info;
            this.newlyCreated = newlyCreated;
            this.sharedTargets = sharedTargets;
        }

        public SharedShulkerKey key() {
            return key;
        }

        public class_1767 color() {
            return info.color;
        }

        public UUID owner() {
            return info.owner;
        }

        public boolean isNew() {
            return newlyCreated;
        }

        public Set<UUID> sharedTargets() {
            return sharedTargets;
        }

        public String type() {
            return info.containerType;
        }

        public String directionName() {
            return info.directionName;
        }
    }
}

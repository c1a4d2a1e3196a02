/*
 * Registers a "container" command tree with share, unshare, swapwhenfull and clear subcommands
 * that act for the calling player. Each handler checks the caller and target, updates
 * SharedShulkerRegistry, and then uses ShulkerServerNetworking to push the resulting changes to
 * the affected online clients. Share and unshare notify the target only when that player is
 * online, and they refresh the owner's shared list whenever validation passes. Clear removes every
 * owned container whose world the server can resolve, then sends removal payloads to the owner and
 * to each online player it had been shared with.
 */
package sydebex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11560;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import sydebex.SharedShulkerKey;
import sydebex.SharedShulkerRegistry;
import sydebex.network.ShulkerServerNetworking;

public final class ShulkerShareCommand {
    private ShulkerShareCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(buildRootCommand("container"));
    }

    /**
     * Every requires predicate here accepts any source, so player-only rules are enforced inside
     * the handlers. There, a non-player caller gets a message and a return of 0 instead of the
     * command being hidden.
     */
    private static LiteralArgumentBuilder<class_2168> buildRootCommand(String rootName) {
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247(rootName);

        LiteralArgumentBuilder<class_2168> share = class_2170.method_9247("share");
        share.requires(source -> true);
        share.then(class_2170.method_9244("player", class_2191.method_9329())
            .executes(ctx -> {
                Collection<class_11560> players = class_2191.method_9330(ctx, "player");
                // Only the first resolved profile is used, and any further matches from the
                // argument are ignored.
                class_11560 target = players.iterator().next();
                return share(ctx.getSource(), target);
            }));

        LiteralArgumentBuilder<class_2168> swapWhenFull = class_2170.method_9247("swapwhenfull");
        // With no argument, swapwhenfull only reports the caller's current setting. The boolean
        // branch below stores a new value and then echoes it.
        swapWhenFull.executes(ctx -> {
            class_3222 player = ctx.getSource().method_44023();
            if (player == null) {
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("Only players can use swapWhenFull"),
                    false
                );
                return 0;
            }
            boolean enabled = ShulkerServerNetworking.isSwapWhenFullEnabled(player);
            ctx.getSource().method_9226(
                () -> class_2561.method_43470("Your swapWhenFull is " + (enabled ? "ON" : "OFF")),
                false
            );
            return 1;
        });
        swapWhenFull.then(class_2170.method_9244("enabled", BoolArgumentType.bool())
            .executes(ctx -> {
                class_3222 player = ctx.getSource().method_44023();
                if (player == null) {
                    ctx.getSource().method_9226(
                        () -> class_2561.method_43470("Only players can use swapWhenFull"),
                        false
                    );
                    return 0;
                }
                boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                ShulkerServerNetworking.setSwapWhenFullEnabled(player, enabled);
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("Your swapWhenFull was set to " + (enabled ? "ON" : "OFF")),
                    false
                );
                return 1;
            }));

        LiteralArgumentBuilder<class_2168> unshare = class_2170.method_9247("unshare");
        unshare.requires(source -> true);
        unshare.then(class_2170.method_9244("player", class_2191.method_9329())
            .executes(ctx -> {
                Collection<class_11560> players = class_2191.method_9330(ctx, "player");
                class_11560 target = players.iterator().next();
                return unshare(ctx.getSource(), target);
            }));

        LiteralArgumentBuilder<class_2168> clear = class_2170.method_9247("clear");
        clear.requires(source -> true);
        clear.executes(ctx -> clear(ctx.getSource()));

        root.then(share);
        root.then(swapWhenFull);
        root.then(unshare);
        root.then(clear);

        return root;
    }

    /**
     * The checks run in a fixed order: the target must resolve first, then the caller must be a
     * player, then the two must differ. The set returned by shareWith is the only set of keys sent
     * to the target, so the target receives payloads just for what this call newly shared.
     */
    private static int share(class_2168 source, class_11560 entry) throws CommandSyntaxException {
        class_3222 owner = source.method_44023();
        if (entry == null || entry.comp_4422() == null) {
            source.method_9226(() -> class_2561.method_43470("Player not found"), false);
            return 0;
        }
        UUID targetUuid = entry.comp_4422();
        if (owner == null) {
            source.method_9226(() -> class_2561.method_43470("Only players can share containers"), false);
            return 0;
        }
        if (owner.method_5667().equals(targetUuid)) {
            source.method_9226(() -> class_2561.method_43470("You cannot share with yourself"), false);
            return 0;
        }

        Set<SharedShulkerKey> newlyShared = SharedShulkerRegistry.shareWith(owner.method_5667(), targetUuid);
        // Falls back to the UUID text when the resolved entry carries no name.
        String name = entry.comp_4423() != null ? entry.comp_4423() : targetUuid.toString();
        source.method_9226(() -> class_2561.method_43470("Shared your containers with " + name), false);

        MinecraftServer server = source.method_9211();
        if (server != null) {
            class_3222 target = server.method_3760().method_14602(targetUuid);
            // An offline target is skipped here and receives no message or payloads from this
            // call.
            if (target != null) {
                target.method_64398(class_2561.method_43470(owner.method_5477().getString() + " shared containers with you"));
                ShulkerServerNetworking.sendSharePayloads(target, newlyShared, server);
                ShulkerServerNetworking.sendSharedByList(target, server);
            }
        }
        // This runs whether or not the target was online, so the owner's client always sees the
        // updated list after a successful share.
        ShulkerServerNetworking.sendSharedList(owner, server);
        return 1;
    }

    private static int unshare(class_2168 source, class_11560 entry) throws CommandSyntaxException {
        class_3222 owner = source.method_44023();
        if (entry == null || entry.comp_4422() == null) {
            source.method_9226(() -> class_2561.method_43470("Player not found"), false);
            return 0;
        }
        UUID targetUuid = entry.comp_4422();
        if (owner == null) {
            source.method_9226(() -> class_2561.method_43470("Only players can unshare containers"), false);
            return 0;
        }
        if (owner.method_5667().equals(targetUuid)) {
            source.method_9226(() -> class_2561.method_43470("You cannot unshare yourself"), false);
            return 0;
        }

        // This is read before unshareWith, because afterwards the target would no longer be
        // listed. It gates the target-side notification, so a player who was never shared with
        // gets no "unshared" message, even though the caller still sees success and the command
        // returns 1.
        boolean shared = SharedShulkerRegistry.getSharedPlayers(owner.method_5667()).contains(targetUuid);
        Set<SharedShulkerKey> removed = SharedShulkerRegistry.unshareWith(owner.method_5667(), targetUuid);
        String name = entry.comp_4423() != null ? entry.comp_4423() : targetUuid.toString();
        source.method_9226(() -> class_2561.method_43470("Unshared your containers with " + name), false);

        MinecraftServer server = source.method_9211();
        if (server != null) {
            class_3222 target = server.method_3760().method_14602(targetUuid);
            if (target != null && shared) {
                target.method_64398(class_2561.method_43470(owner.method_5477().getString() + " unshared containers with you"));
                ShulkerServerNetworking.sendUnsharePayloads(target, removed);
                ShulkerServerNetworking.sendSharedByList(target, server);
            }
        }
        ShulkerServerNetworking.sendSharedList(owner, server);
        return 1;
    }

    /**
     * Returns 0 with a message for a non-player caller, for an owner with no registered
     * containers, when no server is available, or when nothing could be removed. It returns 1 only
     * after at least one key was removed and the payloads were sent.
     */
    private static int clear(class_2168 source) {
        class_3222 owner = source.method_44023();
        if (owner == null) {
            source.method_9226(() -> class_2561.method_43470("Only players can clear containers"), false);
            return 0;
        }

        // The loop iterates over this snapshot, so any registry changes made by removeShulker
        // during the loop cannot disturb the iteration.
        Set<SharedShulkerKey> ownedKeys = new HashSet<>(SharedShulkerRegistry.getOwnedKeys(owner.method_5667()));
        if (ownedKeys.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No marked containers to clear"), false);
            return 0;
        }

        MinecraftServer server = source.method_9211();
        if (server == null) {
            source.method_9226(() -> class_2561.method_43470("Server unavailable"), false);
            return 0;
        }

        Set<SharedShulkerKey> removedKeys = new HashSet<>();
        Map<UUID, Set<SharedShulkerKey>> targetRemovals = new HashMap<>();
        for (SharedShulkerKey key : ownedKeys) {
            class_3218 world = server.method_3847(key.worldKey());
            // A key whose world the server cannot resolve is skipped without calling
            // removeShulker, and it is not counted as removed.
            if (world == null) {
                continue;
            }
            // Groups the keys by each player the removed container had been shared with, so each
            // player gets one batch. For example, keys A and B both shared with player P become P
            // -> {A, B}.
            Set<UUID> targets = SharedShulkerRegistry.removeShulker(world, key.pos());
            removedKeys.add(key);
            for (UUID target : targets) {
                targetRemovals.computeIfAbsent(target, unused -> new HashSet<>()).add(key);
            }
        }

        // If every key's world was unresolved, nothing was removed, and the caller gets the same
        // reply as when no keys exist.
        if (removedKeys.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No marked containers to clear"), false);
            return 0;
        }

        // The owner receives every removed key. Each online target receives only its own group,
        // and offline targets are skipped.
        ShulkerServerNetworking.sendUnsharePayloads(owner, removedKeys);
        for (Map.Entry<UUID, Set<SharedShulkerKey>> entry : targetRemovals.entrySet()) {
            class_3222 target = server.method_3760().method_14602(entry.getKey());
            if (target == null) {
                continue;
            }
            ShulkerServerNetworking.sendUnsharePayloads(target, entry.getValue());
        }

        source.method_9226(() -> class_2561.method_43470("Cleared all owned marked containers"), false);
        return 1;
    }
}

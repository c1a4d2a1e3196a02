// Stand-in for Minecraft's integrated server (yarn net.minecraft.server.MinecraftServer), written from the mod's calls:
// one overworld, the players who joined, a task queue run each tick and the command dispatcher.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

/**
 * Keeps one overworld, a player manager, a command dispatcher and a queue of tasks that execute
 * adds and runTasks drains.
 */
public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_3218 overworld = new class_3218(this, class_1937.field_25179);
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Map<String, UUID> knownPlayers = new LinkedHashMap<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (int i = tasks.size(); i > 0; i--) {
            tasks.poll().run();
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /**
     * Only the overworld's key finds a world in this stub, unlike Minecraft, whose server also
     * holds the nether and the end.
     */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return overworld.method_27983().equals(key) ? overworld : null;
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    public CommandDispatcher<class_2168> getCommandDispatcher() {
        return dispatcher;
    }

    public Map<String, UUID> knownPlayers() {
        return knownPlayers;
    }
}

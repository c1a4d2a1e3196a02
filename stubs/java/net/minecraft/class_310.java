// Stand-in for Minecraft's MinecraftClient (yarn net.minecraft.client.MinecraftClient): the one client, with its player,
// world, screen, window, options, key bindings and a task queue run each tick.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_1041 window = new class_1041();
    private class_634 networkHandler;
    public class_746 field_1724; // player
    public class_638 field_1687; // world
    public class_437 field_1755; // currentScreen
    public class_3965 field_1765; // crosshairTarget
    public final class_315 field_1690 = new class_315(); // options
    public final class_636 field_1761 = new class_636(this); // interactionManager
    public final class_327 field_1772 = new class_327(); // textRenderer

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void joinWorld(class_3222 serverPlayer) {
        networkHandler = new class_634(serverPlayer);
        field_1687 = new class_638(serverPlayer.method_51469());
        field_1724 = new class_746(field_1687, serverPlayer);
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void execute(Runnable task) {
        // Always queues for runTasks, while Minecraft can run the task at once when called on its
        // own thread.
        tasks.add(task);
    }

    public void runTasks() {
        for (int i = tasks.size(); i > 0; i--) {
            tasks.poll().run();
        }
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    public void method_1511() {
        if (field_1765 == null || field_1687 == null || field_1724 == null) {
            return;
        }
        // Picks locally, where Minecraft sends the pick request to the server.
        class_2680 state = field_1687.method_8320(field_1765.method_17777());
        if (state.isAir()) {
            return;
        }
        class_1799 stack = state.method_26204().method_8389().method_7854();
        class_1661 inventory = field_1724.method_31548();
        int slot = inventory.method_7395(stack);
        if (slot >= 0 && slot < 9) {
            inventory.setSelectedSlot(slot);
        } else if (slot >= 9) {
            class_1799 held = inventory.getMainHandStack();
            inventory.method_5447(inventory.method_67532(), inventory.method_5438(slot));
            inventory.method_5447(slot, held);
        } else if (field_1724.method_31549().field_7477) {
            inventory.method_5447(inventory.method_67532(), stack);
        }
    }
}

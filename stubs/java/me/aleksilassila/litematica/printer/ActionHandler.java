// Stand-in for the Litematica Printer's ActionHandler (me.aleksilassila.litematica.printer), written from the mod's calls.
package me.aleksilassila.litematica.printer;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import me.aleksilassila.litematica.printer.actions.Action;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class ActionHandler {
    private final class_310 client;
    private class_746 player;
    private Queue<Action> actionQueue = new ArrayDeque<>();

    public ActionHandler(class_310 client, class_746 player) {
        this.client = client;
        this.player = player;
    }

    public void onGameTick() {
        Action action = actionQueue.poll();
        if (action != null) action.send(client, player);
    }

    public boolean acceptsActions() {
        return actionQueue.isEmpty();
    }

    public void addActions(List<Action> actions) {
        actionQueue.addAll(actions);
    }

    boolean isFor(class_746 player) {
        return this.player == player;
    }
}

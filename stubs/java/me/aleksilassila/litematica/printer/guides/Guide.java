// Stand-in for the Litematica Printer's Guide (me.aleksilassila.litematica.printer.guides), written from the mod's calls.
package me.aleksilassila.litematica.printer.guides;

import java.util.List;

import me.aleksilassila.litematica.printer.actions.Action;
import me.aleksilassila.litematica.printer.actions.InteractAction;
import me.aleksilassila.litematica.printer.actions.PrepareAction;
import me.aleksilassila.litematica.printer.implementation.PrinterPlacementContext;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public class Guide {
    protected final class_1937 world;
    protected final class_2338 pos;
    protected final class_2680 state;

    public Guide(class_1937 world, class_2338 pos, class_2680 state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public boolean canExecute(class_746 player) {
        return world.method_8320(pos).isAir();
    }

    protected boolean playerHasRightItem(class_746 player) {
        class_1661 inventory = player.method_31548();
        return getRequiredItems().stream().anyMatch(stack -> inventory.method_7395(stack) >= 0);
    }

    protected List<class_1799> getRequiredItems() {
        return List.of(state.method_26204().method_8389().method_7854());
    }

    public List<Action> execute(class_746 player) {
        class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        PrinterPlacementContext context = new PrinterPlacementContext(world, player, hit, getRequiredItems().get(0));
        return List.of(new PrepareAction(context), new InteractAction(context));
    }
}

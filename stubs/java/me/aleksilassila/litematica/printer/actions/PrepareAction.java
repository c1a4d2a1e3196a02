// Stand-in for the Litematica Printer's PrepareAction (me.aleksilassila.litematica.printer.actions), written from the mod's calls.
package me.aleksilassila.litematica.printer.actions;

import me.aleksilassila.litematica.printer.implementation.PrinterPlacementContext;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class PrepareAction extends Action {
    public final PrinterPlacementContext context;

    public PrepareAction(PrinterPlacementContext context) {
        this.context = context;
    }

    @Override
    public void send(class_310 client, class_746 player) {
        class_1661 inventory = player.method_31548();
        int slot = inventory.method_7395(context.method_8041());
        if (slot >= 0 && slot < 9) {
            inventory.setSelectedSlot(slot);
        } else if (slot >= 9 && slot < 36) {
            int selected = inventory.method_67532();
            class_1799 stack = inventory.method_5438(slot);
            inventory.method_5447(slot, inventory.method_5438(selected));
            inventory.method_5447(selected, stack);
        }
    }
}

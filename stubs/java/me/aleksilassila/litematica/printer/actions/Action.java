// Stand-in for the Litematica Printer's Action (me.aleksilassila.litematica.printer.actions), written from the mod's calls.
package me.aleksilassila.litematica.printer.actions;

import net.minecraft.class_310;
import net.minecraft.class_746;

public abstract class Action {
    public abstract void send(class_310 client, class_746 player);
}

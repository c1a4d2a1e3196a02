// Stand-in for the Litematica Printer's PrinterPlacementContext (me.aleksilassila.litematica.printer.implementation), written from the mod's calls.
package me.aleksilassila.litematica.printer.implementation;

import net.minecraft.class_1268;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public class PrinterPlacementContext extends class_1750 {
    public final int requiredItemSlot;

    public PrinterPlacementContext(class_1937 world, class_746 player, class_3965 hit, class_1799 requiredItem) {
        super(world, player, class_1268.field_5808, requiredItem, hit);
        this.requiredItemSlot = player.method_31548().method_7395(requiredItem);
    }
}

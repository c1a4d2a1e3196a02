// Stand-in for Minecraft's ScreenHandler (yarn net.minecraft.screen.ScreenHandler): the stand-in's client shares the
// player's inventory, so there is nothing to send.
package net.minecraft;

public class class_1703 {
    public void method_7623() {
    }
}

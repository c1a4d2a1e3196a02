// Stand-in for Minecraft's Drawable (yarn net.minecraft.client.gui.Drawable), written from the mod's calls.
package net.minecraft;

public interface class_4068 {
    void method_25394(class_332 ctx, int mouseX, int mouseY, float delta);
}

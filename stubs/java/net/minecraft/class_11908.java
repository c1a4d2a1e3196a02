// Stand-in for Minecraft's KeyInput (yarn net.minecraft.client.input.KeyInput), written from the mod's calls.
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int modifiers) {
}

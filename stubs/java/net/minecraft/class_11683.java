// Stand-in for Minecraft's ModelCommandRenderer (yarn net.minecraft.client.render.command.ModelCommandRenderer), written from the mod's calls.
package net.minecraft;

public class class_11683 {
    public record class_11792(int progress) {
    }
}

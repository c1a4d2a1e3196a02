// Stand-in for Minecraft's ComponentType (yarn net.minecraft.component.ComponentType), written from the mod's calls.
package net.minecraft;

public record class_9331<T>(String name) {
}

// Stand-in for Minecraft's ServerPlayNetworkHandler (yarn net.minecraft.server.network.ServerPlayNetworkHandler), written from the mod's calls.
package net.minecraft;

public record class_3244(class_3222 method_32311) {
}

// Stand-in for Minecraft's ClientPlayNetworkHandler (yarn net.minecraft.client.network.ClientPlayNetworkHandler): the
// connection to the local player on the integrated server.
package net.minecraft;

public record class_634(class_3222 connection) {
}

// Stand-in for Minecraft's PacketDecoder (yarn net.minecraft.network.codec.PacketDecoder), written from the mod's calls.
package net.minecraft;

public interface class_9141<B, T> {
    T decode(B buf);
}

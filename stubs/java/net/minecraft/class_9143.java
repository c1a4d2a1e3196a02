// Stand-in for Minecraft's ValueFirstEncoder (yarn net.minecraft.network.codec.ValueFirstEncoder), written from the mod's calls.
package net.minecraft;

public interface class_9143<B, T> {
    void encode(T value, B buf);
}

// Stand-in for Minecraft's RegistryByteBuf (yarn net.minecraft.network.RegistryByteBuf), written from the mod's calls.
package net.minecraft;

public class class_9129 extends class_2540 {
}

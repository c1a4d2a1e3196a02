// Stand-in for Minecraft's StringIdentifiable (yarn net.minecraft.util.StringIdentifiable), written from the mod's calls.
package net.minecraft;

public interface class_3542 {
    String method_15434();
}

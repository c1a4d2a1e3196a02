// Stand-in for Minecraft's ItemConvertible (yarn net.minecraft.item.ItemConvertible), written from the mod's calls.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}

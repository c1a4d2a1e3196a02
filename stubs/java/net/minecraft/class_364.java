// Stand-in for Minecraft's Element (yarn net.minecraft.client.gui.Element), written from the mod's calls.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    default boolean method_25404(class_11908 key) {
        return false;
    }
}

// Stand-in for Minecraft's InputUtil (yarn net.minecraft.client.util.InputUtil), written from the mod's calls.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668, // KEYSYM
        field_1672  // MOUSE
    }
}

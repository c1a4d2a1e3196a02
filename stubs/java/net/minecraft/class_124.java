// Stand-in for Minecraft's Formatting (yarn net.minecraft.util.Formatting), written from the mod's calls.
package net.minecraft;

public enum class_124 {
    field_1060, // GREEN
    field_1067, // BOLD
    field_1080  // GRAY
}

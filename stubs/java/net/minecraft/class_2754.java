// Stand-in for Minecraft's EnumProperty (yarn net.minecraft.state.property.EnumProperty), written from the mod's calls.
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    public class_2754(String name, T defaultValue) {
        super(name, defaultValue);
    }
}

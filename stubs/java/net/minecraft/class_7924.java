// Stand-in for Minecraft's RegistryKeys (yarn net.minecraft.registry.RegistryKeys), written from the mod's calls.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry("item");
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry("dimension");

    private class_7924() {
    }
}

/*
 * Client-only helper whose registerKeyBinding gives back the same key binding it receives and does
 * nothing else.
 */
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

@Environment(EnvType.CLIENT)
public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return keyBinding;
    }
}

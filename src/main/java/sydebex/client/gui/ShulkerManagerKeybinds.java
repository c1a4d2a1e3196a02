/*
 * Registers the manager key, defaulting to keypad 9 in the mod's keybind category, and after every
 * client tick opens a new ShulkerManagerScreen for each queued press while field_1724 is non-null.
 */
package sydebex.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

import sydebex.ShulkerVerifierClient;

@Environment(EnvType.CLIENT)
public class ShulkerManagerKeybinds {
    private static class_304 openManagerKey;

    public static void register() {
        openManagerKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.shulkerverifier.manager", class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_KP_9, ShulkerVerifierClient.SHULKER_KEYBIND_CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued press; presses made while field_1724 is null are
            // consumed without opening anything.
            while (openManagerKey.method_1436()) {
                if (client.field_1724 == null) continue;
                client.method_1507(new ShulkerManagerScreen());
            }
        });
    }
}

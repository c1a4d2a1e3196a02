// Stand-in for the Litematica Printer's Printer (me.aleksilassila.litematica.printer), written from the mod's calls.
package me.aleksilassila.litematica.printer;

import java.util.Map;

import fi.dy.masa.litematica.world.SchematicWorldHandler;
import me.aleksilassila.litematica.printer.guides.Guide;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class Printer {
    public static boolean enabled;
    private static ActionHandler handler;

    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (!enabled || player == null || client.field_1687 == null) return;
        if (handler == null || !handler.isFor(player)) handler = new ActionHandler(client, player);
        if (handler.acceptsActions()) {
            for (Map.Entry<class_2338, class_2680> e : SchematicWorldHandler.getSchematicWorld().blocks().entrySet()) {
                class_2680 state = e.getValue();
                if (state.isAir() || state.method_26204() == client.field_1687.method_8320(e.getKey()).method_26204()) continue;
                Guide guide = new Guide(client.field_1687, e.getKey(), state);
                if (guide.canExecute(player)) {
                    handler.addActions(guide.execute(player));
                    break;
                }
            }
        }
        handler.onGameTick();
    }
}

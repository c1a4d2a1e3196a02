/*
 * Drives one scripted scenario through Main.run to check that the mod's hooks are live in the
 * client. Render-state classes carry the marker interfaces, and placed containers render with
 * marked texture ids. A pick on a block missing from the inventory starts a withdraw that pauses
 * the printer's ActionHandler. Once that ends, placements whose item differs from the schematic
 * are dropped both by the handler and by a direct send. The client singleton and world are shared
 * with the other test classes, so the inventory is cleared and every placed block is removed
 * afterwards.
 */
package sydebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import me.aleksilassila.litematica.printer.ActionHandler;
import me.aleksilassila.litematica.printer.actions.InteractAction;
import me.aleksilassila.litematica.printer.actions.PrepareAction;
import me.aleksilassila.litematica.printer.implementation.PrinterPlacementContext;
import net.minecraft.class_11959;
import net.minecraft.class_11970;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import sydebex.client.ShulkerWithdrawHelper;
import sydebex.network.ShulkerClientNetworking;

class MixinsAppliedTest {
    // Issue 3: all eight mixins are applied and each injected method reaches the mod's handler
    @Test
    void allEightMixinsApplied() {
        // instanceof on freshly built objects succeeds only if these classes were changed at load
        // time to implement the marker interfaces.
        assertTrue(new class_11959() instanceof MarkedChestRenderState);
        assertTrue(new class_11970() instanceof MarkedShulkerRenderState);
        class_310 c = class_310.method_1551();
        // Presses g until the shared flag reads on; a single press could turn the overlay off when
        // another test left it on.
        while (!ShulkerVerifierClient.overlayEnabled) {
            Main.run("key g", "tick");
        }
        // Emptying every slot means the later pick finds no dirt in the inventory and so has to
        // fetch it.
        clear(c.field_1724.method_31548());
        // Marks a red box at 440 and a chest at 441, fills the box with dirt and stone, then picks
        // the dirt block at 442.
        List<String> out = Main.run("creative off", "slot 0", "setblock 440 63 0 stone", "setblock 441 63 0 stone",
                "give red_shulker_box 1", "use 440 63 0 up", "give chest 1", "use 441 63 0 up",
                "put 440 64 0 0 dirt 64", "put 440 64 0 1 stone 64", "tick 2", "render",
                "setblock 442 64 0 dirt", "look 442 64 0", "pick");
        // The shulker id is matched as a prefix ending in an underscore, while the chest id must
        // be followed by a space, so only the marked texture ids pass.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("440 64 0 shulkerverifier:entity/shulker/shulker_red_marked_")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("441 64 0 shulkerverifier:entity/chest/chest_marked ")), out.toString());
        assertTrue(ShulkerClientNetworking.hasPendingWithdraw());
        // Enables the printer over a schematic stone at 444 after two ticks, so the pause check
        // below sees the withdraw still running.
        Main.run("tick 2", "printer on", "schematic 444 64 0 stone", "tick");
        assertTrue(ShulkerWithdrawHelper.shouldPausePrinter());
        ActionHandler paused = new ActionHandler(c, c.field_1724);
        paused.addActions(List.of(new PrepareAction(context(c, 446, "dirt"))));
        // A single handler tick while a withdraw is pending must leave it refusing new actions,
        // showing the pause reaches ActionHandler.
        paused.onGameTick();
        assertFalse(paused.acceptsActions());
        // Eight more ticks end the withdraw and let the printer place stone at 444; the schematic
        // then expects dirt at 446.
        Main.run("tick 8", "printer off", "schematic 444 64 0 air", "schematic 446 64 0 dirt");
        assertEquals(class_7923.field_41175.get("stone"), c.field_1687.method_8320(new class_2338(444, 64, 0)).method_26204());
        assertFalse(ShulkerWithdrawHelper.shouldPausePrinter());
        ActionHandler handler = new ActionHandler(c, c.field_1724);
        // Stone offered where the schematic wants dirt must be dropped through the queued handler,
        // and dirt at 448 through a direct send.
        handler.addActions(List.of(new InteractAction(context(c, 446, "stone"))));
        handler.onGameTick();
        new InteractAction(context(c, 448, "dirt")).send(c, c.field_1724);
        assertTrue(c.field_1687.method_8320(new class_2338(446, 64, 0)).isAir());
        assertTrue(c.field_1687.method_8320(new class_2338(448, 64, 0)).isAir());
        // Removes every schematic entry and block placed here so later tests start from the same
        // ground.
        Main.run("schematic 446 64 0 air", "break 440 64 0", "break 441 64 0", "setblock 440 63 0 air",
                "setblock 441 63 0 air", "setblock 442 64 0 air", "setblock 444 64 0 air");
        clear(c.field_1724.method_31548());
    }

    static PrinterPlacementContext context(class_310 c, int x, String item) {
        class_2338 pos = new class_2338(x, 64, 0);
        class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        return new PrinterPlacementContext(c.field_1687, c.field_1724, hit, new class_1799(class_7923.field_41178.get(item)));
    }

    static void clear(class_1661 inv) {
        for (int i = 0; i < inv.method_5439(); i++) {
            inv.method_5447(i, class_1799.field_8037);
        }
    }
}

/*
 * Tests ShulkerWithdrawHelper through the shared script helpers and the printer classes. It covers
 * how pick block, requestRequiredStack and the printer obtain missing items from box items in the
 * inventory or from marked boxes, when the printer pauses, and how request timeouts end. Boxes sit
 * at distinct x on z 0 and schematic blocks on z 5. Both are removed at the end of each test
 * because schematic, world and client state are shared between tests.
 */
package sydebex.client;

import static org.junit.jupiter.api.Assertions.*;
import static sydebex.ShulkerVerifierClientTest.*;
import static sydebex.client.ShulkerWithdrawHelper.*;

import java.util.List;

import fi.dy.masa.litematica.world.SchematicWorldHandler;
import me.aleksilassila.litematica.printer.ActionHandler;
import me.aleksilassila.litematica.printer.actions.InteractAction;
import me.aleksilassila.litematica.printer.actions.PrepareAction;
import me.aleksilassila.litematica.printer.implementation.PrinterPlacementContext;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;
import sydebex.litematica.ShulkerContentCache;
import sydebex.network.ShulkerClientNetworking;

class ShulkerWithdrawHelperTest {
    /**
     * Client singleton, read once and shared by every helper and test here.
     */
    static final class_310 C = class_310.method_1551();

    static class_1799 stone() {
        return new class_1799(item("stone"));
    }

    @Test // C10: pick block on a block missing from the inventory fetches it, not in creative nor when it is there
    void pickFetchesMissingBlock() {
        box(240, "red", "0 stone 64");
        // A pick in creative mode leaves one stone without any fetch.
        run("setblock 241 63 5 stone", "look 241 63 5", "creative on", "pick", "tick 3", "creative off");
        assertEquals(1, count("stone"));
        // With that stone already in the inventory, a survival pick fetches nothing.
        run("pick", "tick 3");
        assertEquals(1, count("stone"));
        clearInv();
        // Once the stone is gone, the pick fetches the box's full 64.
        run("pick", "tick 3");
        assertEquals(64, count("stone"));
        run("setblock 241 63 5 air");
        drop(240);
    }

    @Test // C12: a shulker-box item in the inventory first, then the marked box caching the most, else fetch and wait
    void supplySourcesInOrder() {
        class_2338 a = box(245, "red", "0 stone 10");
        box(246, "blue", "0 stone 30");
        // Breaking the green box turns it into an inventory item holding 5 stone, the first supply
        // source tried.
        run("setblock 247 64 0 green_shulker_box", "put 247 64 0 0 stone 5", "break 247 64 0");
        assertTrue(requestRequiredStack(stone()));
        run("tick 2");
        assertEquals(5, count("stone"));
        assertEquals(5, C.field_1724.method_6047().method_7947());
        clearInv();
        // With the inventory cleared, the marked box caching more wins: blue's 30 over red's 10.
        assertTrue(requestRequiredStack(stone()));
        run("tick 2");
        assertEquals(30, count("stone"));
        clearInv();
        // With red's cache removed, the request must first fetch contents: nothing arrives on the
        // first tick and red's 10 arrive on the second.
        ShulkerContentCache.remove(a);
        assertTrue(requestRequiredStack(stone()));
        run("tick");
        assertEquals(0, count("stone"));
        run("tick");
        assertEquals(10, count("stone"));
        drop(245, 246);
    }

    @Test // C12 timeouts: an unanswered inventory-shulker request ends after 20 ticks, a waiting request after 80
    void requestsTimeOut() {
        class_2338 a = box(250, "red");
        run("setblock 251 64 0 green_shulker_box", "put 251 64 0 0 stone 5", "break 251 64 0");
        // Clearing right after the request removes the box item, so the request goes unanswered;
        // the pause lasts 20 ticks and ends on the 21st.
        assertTrue(requestRequiredStack(stone()));
        clearInv();
        run("tick 20");
        assertTrue(shouldPausePrinter());
        run("tick");
        assertFalse(shouldPausePrinter());
        // Without the block entity or a cache, red becomes a waiting source that never answers;
        // the pause holds 80 ticks and ends on the 81st.
        C.field_1687.blockEntities().remove(a);
        ShulkerContentCache.remove(a);
        assertTrue(requestRequiredStack(stone()));
        run("tick 80");
        assertTrue(shouldPausePrinter());
        run("tick");
        assertFalse(shouldPausePrinter());
        drop(250);
    }

    @Test // candidates: empty and air stacks dropped, one per item in order, asking for the item's full max count
    void candidatesAreNormalised() {
        box(255, "red", "0 stone 64", "1 dirt 64");
        // A list of only empty and air stacks leaves nothing to request, so the call returns
        // false.
        assertFalse(requestRequiredStacks(List.of(class_1799.field_8037, new class_1799(item("air")))));
        // Duplicates collapse and only the first remaining candidate is fetched, so 64 stone
        // arrive and no dirt, though the box holds both.
        assertTrue(requestRequiredStacks(List.of(class_1799.field_8037, stone(), new class_1799(item("dirt")), stone())));
        run("tick 2");
        assertEquals(64, count("stone"));
        assertEquals(0, count("dirt"));
        drop(255);
    }

    static PrinterPlacementContext ctx(int x, String id) {
        class_2338 p = new class_2338(x, 64, 5);
        return new PrinterPlacementContext(C.field_1687, C.field_1724, new class_3965(class_243.method_24953(p), class_2350.field_11036, p, false), new class_1799(item(id)));
    }

    static String at(int x) {
        return C.field_1687.method_8320(new class_2338(x, 64, 5)).method_26204().toString();
    }

    static void clean(int... xs) {
        for (int x : xs) {
            // Clears the schematic entry as well as the world block, so later printer runs find
            // nothing to place at these positions.
            SchematicWorldHandler.getSchematicWorld().setBlock(new class_2338(x, 64, 5), class_2246.field_10124.method_9564());
            run("setblock " + x + " 64 5 air");
        }
        run("slot 0");
        clearInv();
    }

    @Test // C11: missing schematic blocks are fetched from a marked box and then placed by the printer, each brought to hand
    void printerPlacesSuppliedBlock() {
        box(260, "red", "0 stone 64", "1 dirt 64");
        // 100 ticks with the printer on leave room for both fetches and both placements.
        run("schematic 262 64 5 stone", "schematic 263 64 5 dirt", "printer on", "tick 100", "printer off");
        assertEquals("minecraft:stone minecraft:dirt", at(262) + " " + at(263));
        // Each block used one item of a fetched 64, leaving 63, and the box now reports no
        // contents.
        assertEquals(63, count("stone"));
        assertEquals(63, count("dirt"));
        assertEquals(List.of("260, 64, 0:"), run("contents 260 64 0"));
        clean(262, 263);
        drop(260);
    }

    @Test // queue: no item, wrong schematic item or stale hand dropped; hold after a fresh supply; pause while a withdraw waits; wrong-item send cancelled
    void interactHoldsAndDrops() {
        clearInv();
        // 81 ticks let requests from earlier tests time out; both items are then already in the
        // inventory, so no fetch is needed.
        run("tick 81", "slot 0", "give dirt 64", "give stone 64");
        for (int x = 265; x < 271; x++) run("schematic " + x + " 64 5 stone");
        ActionHandler h = new ActionHandler(C, C.field_1724);
        // air has no item, dirt differs from the schematic stone, and stone is not the held stack,
        // which is the dirt given first. After three ticks all three stay air and the queue
        // accepts actions again.
        h.addActions(List.of(new InteractAction(ctx(265, "air")), new InteractAction(ctx(266, "dirt")), new InteractAction(ctx(267, "stone"))));
        h.onGameTick();
        h.onGameTick();
        h.onGameTick();
        assertTrue(h.acceptsActions());
        assertEquals("minecraft:air minecraft:air minecraft:air", at(265) + " " + at(266) + " " + at(267));
        // A direct send with stone is dropped for the same held-stack reason.
        new InteractAction(ctx(268, "stone")).send(C, C.field_1724);
        assertEquals("minecraft:air", at(268));

        // After onWithdrawArrived the interact is held. Two handler ticks, a world tick and a
        // third handler tick still leave the handler busy, and stone appears only after one more
        // world tick.
        onWithdrawArrived(item("stone"));
        h.addActions(List.of(new PrepareAction(ctx(269, "stone")), new InteractAction(ctx(269, "stone"))));
        h.onGameTick();
        h.onGameTick();
        run("tick");
        h.onGameTick();
        assertFalse(h.acceptsActions());
        run("tick");
        h.onGameTick();
        assertEquals("minecraft:stone", at(269));

        // A request for a position with no box and the shulkerverifier:none id stays unanswered.
        // The interact is withheld until the 20-tick timeout passes, then goes through after 21
        // ticks.
        ShulkerClientNetworking.requestWithdraw(new class_2338(270, 70, 5), class_2960.parse("shulkerverifier:none"), 1);
        h.addActions(List.of(new InteractAction(ctx(270, "stone"))));
        h.onGameTick();
        assertEquals("minecraft:air", at(270));
        run("tick 21");
        h.onGameTick();
        assertEquals("minecraft:stone", at(270));
        clean(265, 266, 267, 268, 269, 270);
    }
}

/*
 * Client tests for the overlay toggle, container marking and tick cleanup, plus static helpers
 * that other test classes import. run feeds script lines to Main.run and returns its output lines.
 * overlay, box and drop set up and tear down marked boxes standing on stone at y 63. count and
 * clearInv read and reset the local player's slots 0 to 40. Every test shares the client and one
 * world, so each works at its own x and removes its blocks with drop.
 */
package sydebex;

import static org.junit.jupiter.api.Assertions.*;
import static sydebex.ShulkerVerifierClient.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import sydebex.litematica.ShulkerContentCache;

public class ShulkerVerifierClientTest {
    public static List<String> run(String... lines) {
        return Main.run(lines);
    }

    public static void overlay(boolean on) {
        while (overlayEnabled != on) run("key g", "tick");
    }

    public static void clearInv() {
        run();
        // Writes the empty stack into slots 0 to 40, the same range count sums over.
        for (int i = 0; i < 41; i++) class_310.method_1551().field_1724.method_31548().method_5447(i, class_1799.field_8037);
    }

    public static class_1792 item(String id) {
        return class_7923.field_41178.get(id);
    }

    public static int count(String id) {
        class_1661 inv = class_310.method_1551().field_1724.method_31548();
        int n = 0;
        // Adds the count of each matching stack, so 30 stone in one slot and 5 in another give 35.
        for (int i = 0; i < 41; i++) n += inv.method_5438(i).method_31574(item(id)) ? inv.method_5438(i).method_7947() : 0;
        return n;
    }

    // Lets earlier requests time out, marks a COLOR box placed on X 63 0 and fills it with "SLOT ITEM COUNT" puts.
    public static class_2338 box(int x, String color, String... puts) {
        overlay(true);
        clearInv();
        // 81 ticks is one past the 80-tick limit of a waiting request in
        // ShulkerWithdrawHelperTest. Placing on stone at y 63 with face up puts the box at y 64,
        // the position returned.
        run("tick 81", "setblock " + x + " 63 0 stone", "slot 0", "give " + color + "_shulker_box 1", "use " + x + " 63 0 up");
        // Each put is SLOT ITEM COUNT at the box; the closing tick lets the client react before
        // callers check marks or cache.
        for (String put : puts) run("put " + x + " 64 0 " + put);
        run("tick");
        return new class_2338(x, 64, 0);
    }

    public static void drop(int... xs) {
        // Breaking the box puts its item into the inventory, so the inventory is cleared after the
        // blocks are gone.
        for (int x : xs) run("break " + x + " 64 0", "setblock " + x + " 63 0 air");
        clearInv();
    }

    public static String err(String... lines) {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Redirects System.err into a buffer so log lines written during the run can be counted.
        // The finally block restores the old stream even if run throws.
        System.setErr(new PrintStream(buf, true));
        try {
            run(lines);
        } finally {
            System.setErr(old);
        }
        return buf.toString();
    }

    @Test // C1
    void keyGTogglesOverlay() {
        overlay(false);
        assertEquals(List.of("[Steve] Container overlay: ON"), run("key g", "tick"));
        assertTrue(overlayEnabled);
        assertEquals(List.of("[Steve] Container overlay: OFF"), run("key g", "tick"));
        // Two presses before one tick yield both messages in order, so presses are not merged, and
        // the flag ends where it started.
        assertEquals(List.of("[Steve] Container overlay: ON", "[Steve] Container overlay: OFF"), run("key g", "key g", "tick"));
        assertFalse(overlayEnabled);
    }

    @Test // C2: boxes and plain chests placed with the overlay on are marked; contents are re-requested until they come
    void placingMarksContainers() {
        class_2338 b = box(200, "red");
        assertTrue(markedShulkers.contains(b) && ShulkerContentCache.hasCachedData(b));
        assertEquals(class_1767.field_7964, getMarkedShulkerColor(b));
        // The plain chest at 201 must be marked while the trapped chest at 202 stays unmarked.
        run("setblock 201 63 0 stone", "setblock 202 63 0 stone", "give chest 1", "use 201 63 0 up", "give trapped_chest 1", "use 202 63 0 up");
        assertTrue(isMarkedChest(new class_2338(201, 64, 0)));
        assertFalse(isMarkedChest(new class_2338(202, 64, 0)));
        // The look before placing decides the stored facing, expected here as north.
        run("setblock 203 63 0 stone", "look 0 63 20", "give blue_shulker_box 1", "use 203 63 0 up");
        class_2338 d = new class_2338(203, 64, 0);
        assertEquals("north", getMarkedShulkerDirectionName(d));
        // Removing the block entity leaves content requests unanswered, so nothing is cached after
        // 6 ticks. Setting the box back lets a repeated request fill the cache within 5 ticks.
        class_310.method_1551().field_1687.blockEntities().remove(d);
        run("tick 6");
        assertFalse(ShulkerContentCache.hasCachedData(d));
        run("setblock 203 64 0 blue_shulker_box", "tick 5");
        assertTrue(ShulkerContentCache.hasCachedData(d));
        // With the overlay off, a newly placed box is not marked.
        overlay(false);
        run("setblock 204 63 0 stone", "give red_shulker_box 1", "use 204 63 0 up");
        assertFalse(markedShulkers.contains(new class_2338(204, 64, 0)));
        drop(200, 201, 202, 203, 204);
    }

    @Test // C3: marks whose block is gone drop (overlay on); Easy Place changes logged; ghost block to chat, else one highlight warning
    void tickCleansMarksAndReportsEasyPlace() {
        class_2338 b = box(205, "red");
        overlay(false);
        // The cleanup of marks whose block is gone runs only with the overlay on. The mark
        // survives this tick, and turning the overlay on drops both mark and cache.
        run("setblock 205 64 0 air", "tick");
        assertTrue(markedShulkers.contains(b));
        overlay(true);
        assertFalse(markedShulkers.contains(b) || ShulkerContentCache.hasCachedData(b));
        run("easyplace off", "tick");
        // Splitting on the message gives 2 parts when it appears exactly once with text after it.
        // So two ticks with Easy Place on log the change only once.
        assertEquals(2, err("easyplace on", "tick", "tick").split("Easy Place detected: ON").length);
        assertEquals(List.of("[Steve] Ghost block: minecraft:dirt"), run("lookat dirt", "key use", "tick"));
        // Two uses with the highlight off and nothing targeted produce a single warning, read
        // again as 2 parts.
        assertEquals(2, err("highlight off", "lookat none", "key use", "tick", "key use", "tick").split("Enable Litematica").length);
        run("easyplace off", "tick");
        drop(205);
    }

    @Test // C4: breaking a marked box or chest drops its mark and cache, overlay off too
    void breakingDropsMark() {
        class_2338 b = box(206, "red");
        run("setblock 207 63 0 stone", "give chest 1", "use 207 63 0 up", "tick");
        class_2338 c = new class_2338(207, 64, 0);
        assertTrue(isMarkedChest(c) && ShulkerContentCache.hasCachedData(c));
        overlay(false);
        // Breaking drops mark and cache even with the overlay off, unlike the tick cleanup in C3.
        run("break 206 64 0", "break 207 64 0");
        assertFalse(markedShulkers.contains(b) || ShulkerContentCache.hasCachedData(b));
        assertFalse(isMarkedChest(c) || ShulkerContentCache.hasCachedData(c));
        drop(206, 207);
    }
}

/*
 * Tests the container manager screen by scripting clicks, keys and window sizes through Main.run
 * and reading the drawn elements back as text from the screen command. start asserts that no marks
 * or open screen remain from earlier tests and turns the overlay on. scene builds the shared
 * layout and opens the screen. end runs after every test: it closes screens, empties and breaks x
 * 300 to 310, restores size and GUI scale, and asserts that every mark is gone.
 */
package sydebex.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import sydebex.ShulkerVerifierClient;
import sydebex.litematica.ShulkerContentCache;

class ShulkerManagerScreenTest {
    static List<String> run(String... lines) {
        List<String> out = Main.run(lines);
        // Fails at once when any command reports an error, so a mistyped script line cannot pass
        // unnoticed.
        assertFalse(out.toString().contains("Error:"), out.toString());
        return out;
    }

    static String screen(String... before) {
        run(before);
        return String.join("\n", run("screen"));
    }

    static void start() {
        assertTrue(ShulkerVerifierClient.markedShulkers.isEmpty() && ShulkerVerifierClient.getMarkedChestPositions().isEmpty(),
                "marks left by others: " + ShulkerVerifierClient.markedShulkers + ShulkerVerifierClient.getMarkedChestPositions());
        assertNull(class_310.method_1551().field_1755, "screen left open");
        // Limited to two presses, so a toggle that never answers fails the assertion below instead
        // of looping.
        for (int i = 0; i < 2 && !ShulkerVerifierClient.overlayEnabled; i++) run("key g", "tick");
        assertTrue(ShulkerVerifierClient.overlayEnabled);
    }

    static void place(String item, int x) {
        List<String> before = run("inv");
        // Finds the slot the give filled by diffing inventory listings. Trimmed and split on
        // spaces and colons, the first new "  slot" line gives the slot number as its second
        // token.
        String slot = run("setblock " + x + " 63 0 stone", "give " + item + " 1", "inv").stream()
                .filter(l -> l.startsWith("  slot") && !before.contains(l)).findFirst().get().trim().split("[ :]")[1];
        run("slot " + slot, "use " + x + " 63 0 up");
    }

    static void end(String... players) {
        for (int i = 0; i < 4 && class_310.method_1551().field_1755 != null; i++) Main.run("key esc");
        for (String p : players) Main.run("leave " + p);
        // Box slots 0 and 5, the only ones these tests fill, are cleared before each break.
        for (int x = 300; x < 311; x++) Main.run("put " + x + " 64 0 0 air 1", "put " + x + " 64 0 5 air 1", "break " + x + " 64 0");
        // Restores the size and GUI scale that the fixed click coordinates in the other tests rely
        // on.
        Main.run("size 480 270", "guiscale 2", "tick");
        assertTrue(ShulkerVerifierClient.markedShulkers.isEmpty() && ShulkerVerifierClient.getMarkedChestPositions().isEmpty());
    }

    static void scene() {
        start();
        place("red_shulker_box", 300);
        place("blue_shulker_box", 302);
        // Looking far toward negative z before placing the chests at 304 and 305 lets them form
        // one large chest.
        run("look 304 64 -999");
        place("chest", 304);
        place("chest", 305);
        // After filling red and the 304 chest, kp9 opens the screen that the tests read.
        run("put 300 64 0 0 stone 64", "put 300 64 0 5 dirt 3", "put 304 64 0 0 iron_ingot 9", "tick 2", "key kp9", "tick");
    }

    @AfterEach
    void cleanUp() {
        end();
    }

    // C6: grid, hover tooltip, detail view with contents, Close, ESC
    @Test
    void c6GridAndDetail() {
        scene();
        String s = screen();
        for (String t : List.of("text \"EasyPlace Container Supply\"", "Page 1 / 1  |  Marked: 3", "shulker_red_",
                "shulker_blue_", "button \"Shared With\"", "button \"Sharing With Me\"")) assertTrue(s.contains(t), t + "\n" + s);
        // The chest pair counts once: Marked is 3, and the large chest icon appears exactly once,
        // since split gives one extra part per occurrence.
        assertEquals(1, s.split("large_chest_no_glint").length - 1, s);
        // A click with a trailing 1 yields the hover tooltip, while the plain click opens red's
        // detail view.
        assertTrue(screen("click 60 60 1").contains("tooltip [Shulker - red #1, Position: 300, 64, 0]"));
        s = screen("click 60 60", "tick 2");
        assertTrue(s.contains("shulker_red_ui") && s.contains("item 64 minecraft:stone") && s.contains("overlay 3"), s);
        assertFalse(s.contains("shulker_blue"), s);
        // The click at 430 235 leaves the detail view, so the grid shows blue again; ESC from
        // detail also returns to the grid.
        assertTrue(screen("click 430 235").contains("shulker_blue_no_glint"));
        screen("click 60 60", "key esc");
        assertTrue(screen().contains("shulker_blue_no_glint"));
        run("key esc");
        assertNull(class_310.method_1551().field_1755, "screen left open");
    }

    // paging: Next/Back stop at the ends, a larger size clamps the page
    @Test
    void pagingAndClamping() {
        scene();
        // At 180 by 150 the three entries spread over three pages. Back at 30 125 is not taken on
        // page 1, and Next at 150 125 stops at page 3.
        assertTrue(screen("size 180 150").contains("Page 1 / 3"));
        assertEquals(List.of("Click 30 125 not taken"), run("click 30 125"));
        assertTrue(screen("click 150 125", "click 150 125").contains("Page 3 / 3"));
        assertTrue(screen("click 150 125").contains("Page 3 / 3"));
        assertTrue(screen("click 30 125").contains("Page 2 / 3"));
        // Growing the window back clamps page 3 to the single remaining page.
        assertTrue(screen("click 150 125", "size 480 270").contains("Page 1 / 1  |  Marked: 3"));
    }

    // a double chest is listed once, by its lower half; a lone marked half is kept
    @Test
    void doubleChestListedOnce() {
        start();
        run("look 304 64 -999");
        place("chest", 304);
        place("chest", 305);
        // The chest set at 306 is not placed through use, so it stays unmarked, while the chest
        // placed at 307 beside it is marked.
        run("setblock 306 64 0 chest south single");
        place("chest", 307);
        String s = screen("tick", "key kp9", "tick", "click 60 60 1") + screen("click 140 60 1");
        // Two entries remain: the 304 and 305 pair, listed at 304, and the marked half at 307.
        assertTrue(s.contains("Marked: 2") && s.contains("Large Chest #1") && s.contains("Large Chest #2"), s);
        assertTrue(s.contains("Position: 304, 64, 0]") && s.contains("Position: 307, 64, 0]"), s);
    }

    // detail view: contents for another position are ignored; every GUI scale lays it out
    @Test
    void detailViewRules() {
        scene();
        run("click 60 60", "tick 2");
        place("lime_shulker_box", 308);
        // A new box is cached while red's detail view is open; the view must keep showing red's
        // stone and no diamond.
        run("put 308 64 0 0 diamond 5", "tick 3");
        assertTrue(ShulkerContentCache.hasCachedData(new class_2338(308, 64, 0)));
        String s = screen();
        assertTrue(s.contains("Marked: 4") && s.contains("shulker_red_ui") && s.contains("minecraft:stone"), s);
        assertFalse(s.contains("diamond"), s);
        for (String icon : List.of("60 60", "300 80")) {
            run("key esc", "click " + icon, "tick 2");
            for (int n = 1; n <= 4; n++) {
                s = screen("guiscale " + n);
                assertFalse(s.contains("Error") || s.contains("MISSING"), s);
                assertTrue(s.contains(icon.startsWith("60") ? "item 64 minecraft:stone" : "item 9 minecraft:iron_ingot"), s);
                assertTrue(s.contains(icon.startsWith("60") ? "shulker_red_ui" : "chest_double_ui"), s);
                // Scales 1 to 4 must each lay out the view, with the Close button drawn only below
                // scale 4.
                assertEquals(n < 4, s.contains("button \"Close\""), s);
            }
        }
    }
}

/*
 * Checks which chest sprite the chest renderer uses by reading the client's "render" output, one
 * line per block entity in the form "x y z sprite atlas=...". The start, clearInventory and sprite
 * helpers here are also used by the shulker box renderer test. A chest placed by the player
 * becomes marked and draws a marked single, left or right sprite. Chests made with setblock keep
 * the vanilla sprites.
 */
package sydebex.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import sydebex.ShulkerVerifierClient;

class ChestBlockEntityRendererMixinTest {
    static final String MARKED = "shulkerverifier:entity/chest/chest_";
    static final String ATLAS = " atlas=minecraft:textures/atlas/chest.png";

    /**
     * Presses g as often as needed, because the overlay flag carries over from earlier tests. It
     * then empties the inventory, leaves creative mode and selects hotbar slot 0 before running
     * the lines and returning their output.
     */
    static List<String> start(String... lines) {
        while (!ShulkerVerifierClient.overlayEnabled) {
            Main.run("key g", "tick");
        }
        clearInventory();
        Main.run("creative off", "slot 0");
        return Main.run(lines);
    }

    static void clearInventory() {
        class_1661 inv = class_310.method_1551().field_1724.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            inv.method_5447(i, class_1799.field_8037);
        }
    }

    /**
     * Returns the text after "x y z " of the first line for that position, or null when the
     * position was not rendered.
     */
    static String sprite(List<String> out, String pos) {
        return out.stream().filter(l -> l.startsWith(pos + " ")).map(l -> l.substring(pos.length() + 1)).findFirst().orElse(null);
    }

    // C8: unmarked, marked single, double chest with one half marked; vanilla again after break
    @Test
    void renderDrawsMarkedChestSprites() {
        // The chest placed with use at 450 64 0 is marked, while the one at 450 64 5 comes from
        // setblock and stays unmarked; after looking at 452 64 1, placing there joins the
        // west-facing chest at 452 64 0 into a pair.
        List<String> out = start("setblock 450 63 0 stone", "setblock 452 63 1 stone", "setblock 450 64 5 chest",
                "give chest 2", "use 450 63 0 up", "setblock 452 64 0 chest west", "look 452 64 1", "use 452 63 1 up",
                "tick", "render");
        assertTrue(sprite(out, "450 64 5").startsWith("minecraft:entity/chest/normal atlas="), out.toString());
        assertEquals(MARKED + "marked" + ATLAS, sprite(out, "450 64 0"));
        assertEquals(MARKED + "left_marked" + ATLAS, sprite(out, "452 64 1"));
        assertEquals(MARKED + "right_marked" + ATLAS, sprite(out, "452 64 0"));
        // Breaking the marked half and the marked single leaves 452 64 0 alone and drawn as a
        // vanilla single.
        out = Main.run("break 452 64 1", "break 450 64 0", "tick", "render");
        assertTrue(sprite(out, "452 64 0").startsWith("minecraft:entity/chest/normal atlas="), out.toString());
        Main.run("setblock 452 64 0 air", "setblock 450 64 5 air", "setblock 450 63 0 air", "setblock 452 63 1 air");
        clearInventory();
    }

    // C8 rule: each half looks at its own side for a marked other half; singles and unmarked pairs stay vanilla
    @Test
    void otherHalfLookup() {
        // Only the chest placed with use at 461 64 10 is marked; it sits between the setblock
        // halves at 460 and 462, which are not next to each other.
        List<String> out = start("setblock 461 63 10 stone", "give chest 1", "use 461 63 10 up",
                "setblock 460 64 10 chest north left", "setblock 462 64 10 chest north right",
                "setblock 461 64 11 chest east", "setblock 465 64 10 chest north left",
                "setblock 466 64 10 chest north right", "tick", "render");
        // Each half takes the marked chest at 461 on its own side as its other half, giving
        // left_marked for 460 and right_marked for 462.
        assertEquals(MARKED + "left_marked" + ATLAS, sprite(out, "460 64 10"));
        assertEquals(MARKED + "right_marked" + ATLAS, sprite(out, "462 64 10"));
        assertTrue(sprite(out, "461 64 11").startsWith("minecraft:entity/chest/normal "), out.toString());
        assertTrue(sprite(out, "465 64 10").startsWith("minecraft:entity/chest/normal_left "), out.toString());
        assertTrue(sprite(out, "466 64 10").startsWith("minecraft:entity/chest/normal_right "), out.toString());
        Main.run("break 461 64 10", "setblock 460 64 10 air", "setblock 462 64 10 air", "setblock 461 64 11 air",
                "setblock 465 64 10 air", "setblock 466 64 10 air", "setblock 461 63 10 air");
        clearInventory();
    }
}

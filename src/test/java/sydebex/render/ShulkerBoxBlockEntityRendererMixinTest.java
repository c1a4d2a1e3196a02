/*
 * Checks the shulker box renderer's sprite choice: marked boxes use a sprite named by colour and
 * facing, and unmarked boxes keep the vanilla one. The first two tests place boxes in the scripted
 * client and read the "render" output through the chest test's helpers. The last test builds a
 * render state by hand, sets the mixin's marked fields through MarkedShulkerRenderState, and reads
 * which texture the renderer submits.
 */
package sydebex.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sydebex.render.ChestBlockEntityRendererMixinTest.clearInventory;
import static sydebex.render.ChestBlockEntityRendererMixinTest.sprite;
import static sydebex.render.ChestBlockEntityRendererMixinTest.start;

import java.util.List;
import net.minecraft.class_11659;
import net.minecraft.class_11970;
import net.minecraft.class_12075;
import net.minecraft.class_1767;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4730;
import net.minecraft.class_834;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import sydebex.MarkedShulkerRenderState;
import sydebex.ShulkerVerifierClient;

class ShulkerBoxBlockEntityRendererMixinTest {
    static final String MARKED = "shulkerverifier:entity/shulker/shulker_";
    static final String ATLAS = " atlas=minecraft:textures/atlas/shulker_boxes.png";

    // C9: marked red and uncoloured boxes with their facing; vanilla again after /container clear
    @Test
    void renderDrawsMarkedShulkerSprites() {
        // Each box's facing follows where the player looks as it is placed, giving the north and
        // west sprites below; a box without colour is named "uncolored".
        List<String> out = start("setblock 470 63 0 stone", "setblock 472 63 0 stone", "give red_shulker_box 1",
                "look 0 64 100", "use 470 63 0 up", "give shulker_box 1", "look 472 64 0", "use 472 63 0 up",
                "tick 2", "render");
        assertEquals(MARKED + "red_marked_north" + ATLAS, sprite(out, "470 64 0"));
        assertEquals(MARKED + "uncolored_marked_west" + ATLAS, sprite(out, "472 64 0"));
        // Clearing drops the marks, so both boxes fall back to their vanilla colour textures.
        out = Main.run("/container clear", "tick 2", "render");
        assertTrue(sprite(out, "470 64 0").startsWith("minecraft:entity/shulker/shulker_red atlas="), out.toString());
        assertTrue(sprite(out, "472 64 0").startsWith("minecraft:entity/shulker/shulker atlas="), out.toString());
        Main.run("setblock 470 64 0 air", "setblock 472 64 0 air", "setblock 470 63 0 air", "setblock 472 63 0 air");
        clearInventory();
    }

    // C9 rule: direction names: south kept, a vertical player facing and a shared "up" become east
    @Test
    void directionNames() {
        start("setblock 480 63 0 stone", "setblock 482 63 0 stone", "give red_shulker_box 1", "look 0 64 -100",
                "use 480 63 0 up", "setblock 484 64 0 blue_shulker_box");
        // The player faces straight up while the box at 482 is placed, and that vertical facing is
        // drawn as east.
        class_310.method_1551().field_1724.setFacing(class_2350.field_11036);
        class_2338 shared = new class_2338(484, 64, 0);
        // Owner and container type are null here; only the direction "up" matters for the sprite
        // name, and it is drawn as east.
        ShulkerVerifierClient.addSharedMarkedShulker(shared, null, null, "up");
        List<String> out = Main.run("give red_shulker_box 1", "use 482 63 0 up", "tick 2", "render");
        assertEquals(MARKED + "red_marked_south" + ATLAS, sprite(out, "480 64 0"));
        assertEquals(MARKED + "red_marked_east" + ATLAS, sprite(out, "482 64 0"));
        assertEquals(MARKED + "blue_marked_east" + ATLAS, sprite(out, "484 64 0"));
        ShulkerVerifierClient.removeSharedMarkedShulker(shared);
        Main.run("break 480 64 0", "break 482 64 0", "setblock 484 64 0 air", "setblock 480 63 0 air",
                "setblock 482 63 0 air");
        clearInventory();
    }

    // C9 rule: render fallbacks: stored sprite, else colour + east, else uncolored east; unmarked keeps vanilla
    @Test
    void spriteFallbacks() {
        class_11970 state = new class_11970();
        // The cast goes through Object because the mixin adds the interface to the class only at
        // runtime.
        MarkedShulkerRenderState marked = (MarkedShulkerRenderState) (Object) state;
        marked.shulkerverifier$setMarkedColor(class_1767.field_7964);
        marked.shulkerverifier$setMarkedSprite(new class_4730(class_2960.method_60655("a", "b"), class_2960.method_60655("c", "d")));
        // A colour and sprite are stored, but the state is not marked, so the vanilla texture is
        // drawn.
        assertEquals("minecraft:entity/shulker/shulker", draw(state));
        marked.shulkerverifier$setMarked(true);
        // Once marked, the stored sprite wins, and its texture id c:d is drawn.
        assertEquals("c:d", draw(state));
        marked.shulkerverifier$setMarkedSprite(null);
        // Without a stored sprite the name is built from the colour, with east as the facing.
        assertEquals(MARKED + "red_marked_east", draw(state));
        marked.shulkerverifier$setMarkedColor(null);
        // Without a colour either, the uncolored east sprite is used.
        assertEquals(MARKED + "uncolored_marked_east", draw(state));
    }

    /**
     * Renders the state once into a fresh queue and returns the texture id of the first submitted
     * draw.
     */
    static String draw(class_11970 state) {
        class_11659 queue = new class_11659();
        new class_834().method_3574(state, new class_4587(), queue, new class_12075());
        return queue.submitted.get(0).textureId().toString();
    }
}

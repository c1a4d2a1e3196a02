/*
 * Tests the two player lists of the shulker manager screen through a scripted client, using the
 * static helpers imported from ShulkerManagerScreenTest. Before each test, Steve places a red
 * shulker box at x=310, shares with the joined player ScBo and opens the manager with kp9. A click
 * at 400,20 then selects the "Shared With" tab. Assertions search the screen dump for text labels,
 * texture draws and their drawn positions.
 */
package sydebex.client.gui;

import static org.junit.jupiter.api.Assertions.*;
import static sydebex.client.gui.ShulkerManagerScreenTest.*;

import java.util.List;

import net.minecraft.class_310;
import sydebex.SharedShulkerRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShulkerSharedPlayersScreenTest {
    /**
     * The string is left without its closing bracket, so contains() accepts the packet line
     * whatever fields follow the position.
     */
    static final String UNSHARE = "[ScBo packet] ShulkerUnsharePayload[pos=BlockPos{x=310, y=64, z=0}";

    @BeforeEach
    void sharedWithList() {
        start();
        place("red_shulker_box", 310);
        // Two ticks after the share give the server time to send its list reply before the screen
        // opens, so the tab has a row to show.
        run("join ScBo", "/container share ScBo", "tick 2", "key kp9", "tick", "click 400 20", "tick");
    }

    @AfterEach
    void cleanUp() {
        end("ScBo");
    }

    // C7: "Shared With" lists the player under the default face; his ✖ unshares him on the server and drops the row; Close returns
    @Test
    void c7SharedWithList() {
        String s = screen();
        assertTrue(s.contains("text \"Shared With\"") && s.contains("text \"ScBo\" @44,38") && s.contains("text \"Online\"") && s.contains("text \"✖\" @78,38"), s);
        assertTrue(s.contains("texture minecraft:textures/entity/steve.png @14,37 22x22 from 8,8 8x8"), s);
        // The ✖ is drawn at 78,38, so 81,42 falls inside its hit box.
        assertTrue(run("click 81 42", "tick").toString().contains(UNSHARE));
        s = screen();
        assertTrue(s.contains("No shared players") && !s.contains("ScBo"), s);
        // 240,248 is the Close button; the client's current screen (field_1755) must be the
        // manager again afterwards.
        run("click 240 248");
        assertInstanceOf(ShulkerManagerScreen.class, class_310.method_1551().field_1755);
    }

    // the ✖ hit box: clicks just outside it or with another button do nothing; its corners count
    @Test
    void removeHitBox() {
        // The six cases are: 73 and 89 just left and right of the box, 35 and 50 just above and
        // below it, "81 42 1" inside it with button 1, and 60 42 on the name; substring(0, 5)
        // keeps only "x y", so "81 42 1" expects "Click 81 42 not taken".
        for (String c : List.of("73 42", "89 42", "81 35", "81 50", "81 42 1", "60 42")) {
            assertEquals(List.of("Click " + c.substring(0, 5) + " not taken"), run("click " + c, "tick"), c);
        }
        assertTrue(screen().contains("ScBo"));
        // 74,36 is the top-left corner; with 88,49 below, this shows the box spans x 74..88 and y
        // 36..49.
        assertTrue(run("click 74 36", "tick").toString().contains(UNSHARE));
        assertTrue(screen().contains("No shared players"));
        // Re-shares and reopens the tab so the opposite corner can be tested against a fresh row.
        screen("/container share ScBo", "tick", "key esc", "click 400 20", "tick");
        assertTrue(run("click 88 49", "tick").toString().contains(UNSHARE));
    }

    // C7: "Sharing With Me" lists the owners (Offline for a known player who left); the ✖ drops the share on the server
    @Test
    void sharingWithMeList() {
        // ScOff joins and leaves before the share, so he is a known player who is offline and
        // shows as "Offline".
        run("join ScOff", "leave ScOff", "/container share ScOff", "tick", "key esc", "key esc", "key kp9", "tick", "click 400 20", "tick");
        assertTrue(screen().contains("text \"Offline\""));
        // 250,20 selects the "Sharing With Me" tab, which lists ScBo as an owner after he shares
        // with Steve.
        run("as ScBo /container share Steve", "tick", "key esc", "key esc", "key kp9", "tick", "click 250 20", "tick");
        String s = screen();
        assertTrue(s.contains("text \"Sharing With Me\"") && s.contains("text \"ScBo\" @44,38") && s.contains("text \"Online\""), s);
        run("click 81 42", "tick");
        assertTrue(screen().contains("No incoming shares"));
        // The server-side registry must keep no owner sharing with the local player's UUID, not
        // just the screen.
        assertTrue(SharedShulkerRegistry.getOwnersSharingWith(class_310.method_1551().field_1724.method_5667()).isEmpty());
        // Removes the leftover share with ScOff so it cannot leak into later tests.
        run("/container unshare ScOff");
    }
}

/*
 * Drives the /container share, unshare, clear and swapwhenfull commands through Main.run, which
 * returns the chat and packet lines the run produced. Marks are made with the mark helper from
 * ShulkerServerNetworkingTest, and has() checks that some single line holds every given fragment.
 * Each test uses its own player names and x positions, so leftover marks from another test cannot
 * satisfy its assertions. Each test ends by clearing marks while the owner is still online,
 * removing blocks and having the players leave.
 */
package sydebex.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sydebex.network.ShulkerServerNetworkingTest.has;
import static sydebex.network.ShulkerServerNetworkingTest.mark;
import static sydebex.network.ShulkerServerNetworkingTest.p;

import java.util.List;
import java.util.Set;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import sydebex.SharedShulkerRegistry;

class ShulkerShareCommandTest {
    // S1: the owner's marks go to the target, later marks too; both lists sent; a repeated share sends no marks
    @Test
    void share() {
        Main.run("join SvSa", "join SvSb", "setblock 100 64 0 chest", "setblock 101 64 0 blue_shulker_box");
        // The owner must hold a mark before sharing, so the share has something to push: the chest
        // at 100 becomes SvSa's.
        mark("SvSa", 100);
        List<String> out = Main.run("as SvSa /container share SvSb");
        has(true, out, "[SvSa] Shared your containers with SvSb");
        has(true, out, "[SvSb] SvSa shared containers with you");
        has(true, out, "[SvSb packet] ShulkerSharePayload", "x=100", "ownerName=SvSa", "containerType=chest");
        has(true, out, "[SvSb packet] ShulkerSharedByListPayload", "name=SvSa, online=true");
        has(true, out, "[SvSa packet] ShulkerSharedListPayload", "name=SvSb, online=true");
        // SvSb already has the share, so repeating it pushes no marks again.
        has(false, Main.run("as SvSa /container share SvSb"), "ShulkerSharePayload");
        // A mark made after the share goes straight to the existing target; the blue shulker box
        // reports containerType=shulker.
        has(true, mark("SvSa", 101), "[SvSb packet] ShulkerSharePayload", "x=101", "containerType=shulker");
        // clear runs before leave because only a player source may use it, as the refusals test
        // shows.
        Main.run("as SvSa /container clear", "setblock 100 64 0 air", "setblock 101 64 0 air", "leave SvSa", "leave SvSb");
    }

    // S2: unshare tells the target, refreshes both lists; a repeated unshare sends no marks
    @Test
    void unshare() {
        Main.run("join SvUa", "join SvUb", "setblock 105 64 0 chest");
        mark("SvUa", 105);
        Main.run("as SvUa /container share SvUb");
        List<String> out = Main.run("as SvUa /container unshare SvUb");
        has(true, out, "[SvUa] Unshared your containers with SvUb");
        has(true, out, "[SvUb] SvUa unshared containers with you");
        has(true, out, "[SvUb packet] ShulkerUnsharePayload", "x=105");
        // After the only share is gone, both sides receive their list with no entries.
        has(true, out, "[SvUb packet] ShulkerSharedByListPayload[entries=[]]");
        has(true, out, "[SvUa packet] ShulkerSharedListPayload[entries=[]]");
        // Nothing is left to unshare, so the second unshare sends no marks.
        has(false, Main.run("as SvUa /container unshare SvUb"), "ShulkerUnsharePayload");
        Main.run("as SvUa /container clear", "setblock 105 64 0 air", "leave SvUa", "leave SvUb");
    }

    // S3: clear removes every owned mark, owner and target told; then nothing to clear
    @Test
    void clear() {
        Main.run("join SvKa", "join SvKb", "setblock 107 64 0 chest", "setblock 108 64 0 chest");
        mark("SvKa", 107);
        mark("SvKa", 108);
        Main.run("as SvKa /container share SvKb");
        List<String> out = Main.run("as SvKa /container clear");
        // Owner and target each get an unshare payload for both marks, 107 and 108.
        for (String who : new String[] {"SvKa", "SvKb"}) {
            has(true, out, "[" + who + " packet] ShulkerUnsharePayload", "x=107");
            has(true, out, "[" + who + " packet] ShulkerUnsharePayload", "x=108");
        }
        has(true, out, "[SvKa] Cleared all owned marked containers");
        // The registry keeps no owned keys for SvKa after the clear.
        assertEquals(Set.of(), SharedShulkerRegistry.getOwnedKeys(p("SvKa").method_5667()));
        // With no owned keys left, the second clear only reports that there is nothing to clear.
        has(true, Main.run("as SvKa /container clear"), "[SvKa] No marked containers to clear");
        Main.run("setblock 107 64 0 air", "setblock 108 64 0 air", "leave SvKa", "leave SvKb");
    }

    // S4: report, set off, report, set on; players only
    @Test
    void swapWhenFull() {
        Main.run("join SvSw");
        // assertEquals on the whole list also proves the order and that no other lines appear; a
        // fresh player starts with swapWhenFull ON, and the console source is refused.
        assertEquals(List.of("[SvSw] Your swapWhenFull is ON", "[SvSw] Your swapWhenFull was set to OFF", "[SvSw] Your swapWhenFull is OFF",
                "[SvSw] Your swapWhenFull was set to ON", "[Server] Only players can use swapWhenFull", "SvSw left the game"),
            Main.run("as SvSw /container swapwhenfull", "as SvSw /container swapwhenfull false", "as SvSw /container swapwhenfull",
                "as SvSw /container swapwhenfull true", "console /container swapwhenfull", "leave SvSw"));
    }

    // S1-S3 refusals: non-player source, oneself, unknown name, nothing to clear
    @Test
    void refusals() {
        // Covers each subcommand from the console, the player aiming at himself, and SvNobody, who
        // never joined and so is unknown.
        assertEquals(List.of("SvRf joined the game", "[Server] Only players can share containers", "[SvRf] You cannot share with yourself",
                "[SvRf] Unknown player", "[Server] Only players can unshare containers", "[SvRf] You cannot unshare yourself",
                "[SvRf] Unknown player", "[Server] Only players can clear containers", "[SvRf] No marked containers to clear", "SvRf left the game"),
            Main.run("join SvRf", "console /container share SvRf", "as SvRf /container share SvRf", "as SvRf /container share SvNobody",
                "console /container unshare SvRf", "as SvRf /container unshare SvRf", "as SvRf /container unshare SvNobody",
                "console /container clear", "as SvRf /container clear", "leave SvRf"));
    }
}

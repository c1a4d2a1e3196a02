/*
 * Tests the server side of the container payloads and the share rules by calling the server's
 * receive handler as if the payload came from a player's connection. Each call is followed by one
 * tick, and the log lines are checked. The public static helpers here (p, mark, has, st, fill) are
 * also used by the command tests. Positions are built from x alone at y=64, z=0 in one dimension
 * key. x divided by 16 gives the chunk the "chunk unload 7 0" steps hit, for example 120..127.
 * Every test cleans up its marks, blocks and players, since the registry lives on across tests.
 */
package sydebex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import sydebex.SharedShulkerKey;
import sydebex.SharedShulkerRegistry;

public class ShulkerServerNetworkingTest {
    /**
     * Searches the integrated server's player list by display name and returns null when nobody
     * matches, for example after that player has left.
     */
    public static class_3222 p(String name) {
        for (class_3222 player : class_310.method_1551().method_1562().connection().method_51469().method_8503().method_3760().players().values()) {
            if (player.method_5477().getString().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public static class_2338 at(int x) {
        return new class_2338(x, 64, 0);
    }

    /**
     * A registry key pairs the dimension key used for every request here with the position.
     */
    public static SharedShulkerKey key(int x) {
        return new SharedShulkerKey(class_1937.field_25179, at(x));
    }

    /**
     * Hands the payload to the server's handler for that player, then runs one tick so the replies
     * are sent and captured in the returned lines.
     */
    public static List<String> send(String name, class_8710 payload) {
        ServerPlayNetworking.receive(p(name), payload);
        return Main.run("tick");
    }

    /**
     * A contents request is what marks a container for the requester, here with facing "north".
     */
    public static List<String> mark(String name, int x) {
        return send(name, new ShulkerContentsRequestPayload(at(x), class_1937.field_25179.method_29177(), "north"));
    }

    /**
     * True when at least one single line contains every part; the failure message is only built if
     * the assertion fails.
     */
    public static void has(boolean want, List<String> out, String... parts) {
        assertEquals(want, out.stream().anyMatch(l -> Arrays.stream(parts).allMatch(l::contains)), () -> List.of(parts) + " in " + out);
    }

    public static class_1799 st(String id, int count) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", id)), count);
    }

    /**
     * Slots 0..35 cycle through the given stacks using method_7972 on each, slots 36..40 are
     * emptied, and with no stacks every slot is emptied; fill(p, dirt, empty) puts dirt in the
     * even slots and leaves the odd ones empty.
     */
    public static void fill(class_1657 player, class_1799... stacks) {
        for (int i = 0; i < 41; i++) {
            player.method_31548().method_5447(i, i < 36 && stacks.length > 0 ? stacks[i % stacks.length].method_7972() : class_1799.field_8037);
        }
    }

    static String inv(String name, int slot) {
        return p(name).method_31548().method_5438(slot).toString();
    }

    /**
     * Takes the player's first contents payload line and splits the text between "stacks=[" (8
     * chars) and "], colorName"; orElseThrow fails the test when no such line exists.
     */
    static String[] slots(List<String> out, String name) {
        String line = out.stream().filter(l -> l.startsWith("[" + name + " packet] ShulkerContentsPayload")).findFirst().orElseThrow();
        return line.substring(line.indexOf("stacks=[") + 8, line.indexOf("], colorName")).split(", ");
    }

    /**
     * Sends a withdraw for the player and expects a result line for that player whose position
     * starts with this x and which contains expect.
     */
    static void wd(String name, int x, String item, int amount, String expect) {
        has(true, send(name, new ShulkerWithdrawRequestPayload(at(x), class_1937.field_25179.method_29177(), class_2960.method_60655("minecraft", item), amount)),
            "[" + name + " packet] ShulkerWithdrawResultPayload[pos=BlockPos{x=" + x, expect);
    }

    // S5: shulker snapshot and colour; the mark is recorded for the requester and a new one is pushed to its share target
    @Test
    void contentsRequestMarksShulker() {
        // SvCo shares with SvCt first, so the later mark is pushed to SvCt the moment it is made.
        Main.run("join SvCo", "join SvCt", "as SvCo /container share SvCt", "setblock 110 64 0 red_shulker_box", "put 110 64 0 3 stone 5");
        List<String> out = mark("SvCo", 110);
        String[] s = slots(out, "SvCo");
        assertEquals(27, s.length);
        assertEquals("5 minecraft:stone", s[3]);
        has(true, out, "[SvCo packet] ShulkerContentsPayload", "colorName=" + class_1767.field_7964.name() + "]");
        has(true, out, "[SvCt packet] ShulkerSharePayload", "x=110", "ownerName=SvCo", "containerType=shulker", "directionName=north");
        assertEquals(p("SvCo").method_5667(), SharedShulkerRegistry.ownerFor(key(110)));
        // Marking the same box again is not a new mark, so SvCt gets no second share payload.
        has(false, mark("SvCo", 110), "ShulkerSharePayload");
        Main.run("as SvCo /container clear", "setblock 110 64 0 air", "leave SvCo", "leave SvCt");
    }

    // S5 chest halves: either half of a double chest gives both (54 slots), a single chest 27, an unloaded chunk 27 empty
    @Test
    void contentsOfChests() {
        Main.run("join SvCh", "setblock 120 64 0 chest north left", "setblock 121 64 0 chest north right", "put 120 64 0 0 stone 5",
            "put 121 64 0 1 dirt 7", "setblock 123 64 0 chest", "put 123 64 0 26 glass 2");
        // Either half returns 54 slots with 121's inventory first: 121's dirt lands at index 1 and
        // 120's stone at index 27.
        for (int x : new int[] {120, 121}) {
            String[] s = slots(mark("SvCh", x), "SvCh");
            assertEquals(54, s.length);
            assertEquals("7 minecraft:dirt", s[1]);
            assertEquals("5 minecraft:stone", s[27]);
        }
        String[] s = slots(mark("SvCh", 123), "SvCh");
        assertEquals(27, s.length);
        assertEquals("2 minecraft:glass", s[26]);
        // Chunk 7 covers x 112..127, so 123 is unloaded, yet the reply still comes with 27 empty
        // slots.
        Main.run("chunk unload 7 0");
        s = slots(mark("SvCh", 123), "SvCh");
        assertEquals(Collections.nCopies(27, "empty"), List.of(s));
        Main.run("chunk load 7 0", "as SvCh /container clear", "setblock 120 64 0 air", "setblock 121 64 0 air", "setblock 123 64 0 air", "leave SvCh");
    }

    // S6: into the selected slot (its stack moved aside), then merged into it, until the source is empty
    @Test
    void withdraw() {
        Main.run("join SvWd", "setblock 115 64 0 shulker_box", "put 115 64 0 0 stone 64");
        mark("SvWd", 115);
        // Slot 0 holds dirt and slot 1 is empty, so the first withdraw puts stone in slot 0 and
        // moves the dirt aside to slot 1.
        fill(p("SvWd"), st("dirt", 1), class_1799.field_8037);
        wd("SvWd", 115, "stone", 10, "moved=10, result=SUCCESS_NORMAL");
        assertEquals("10 minecraft:stone", inv("SvWd", 0));
        assertEquals("1 minecraft:dirt", inv("SvWd", 1));
        // 64 are asked for but only 54 remain, so those merge into slot 0 to make 64 and the box
        // is then empty.
        wd("SvWd", 115, "stone", 64, "moved=54, result=SUCCESS_NORMAL");
        assertEquals("64 minecraft:stone", inv("SvWd", 0));
        wd("SvWd", 115, "stone", 1, "moved=0, result=FAIL_SOURCE_EMPTY");
        Main.run("as SvWd /container clear", "setblock 115 64 0 air", "leave SvWd");
    }

    // S6 refusals: no access until shared, item missing, not a container, amount 0, chunk not loaded
    @Test
    void withdrawRefusals() {
        Main.run("join SvWo", "join SvWx", "setblock 125 64 0 chest", "put 125 64 0 4 stone 8", "setblock 126 64 0 stone");
        mark("SvWo", 125);
        // SvWx neither owns the chest nor has a share, so access is refused until SvWo shares.
        wd("SvWx", 125, "stone", 1, "moved=0, result=FAIL_NO_ACCESS");
        Main.run("as SvWo /container share SvWx");
        wd("SvWx", 125, "stone", 1, "moved=1, result=SUCCESS_NORMAL");
        // A missing item and a block that is not a container (stone at 126) both report
        // FAIL_SOURCE_EMPTY; amount 0 is FAIL_INVALID.
        wd("SvWo", 125, "diamond", 1, "result=FAIL_SOURCE_EMPTY");
        wd("SvWo", 126, "stone", 1, "result=FAIL_SOURCE_EMPTY");
        wd("SvWo", 125, "stone", 0, "result=FAIL_INVALID");
        Main.run("chunk unload 7 0");
        wd("SvWo", 125, "stone", 1, "result=FAIL_CHUNK_NOT_LOADED");
        Main.run("chunk load 7 0", "as SvWo /container clear", "setblock 125 64 0 air", "setblock 126 64 0 air", "leave SvWo", "leave SvWx");
    }

    // S6 full inventory: swap disabled, no space (nothing moved), swap into another marked container, the source preferred, no replaceable block
    @Test
    void withdrawWithFullInventory() {
        Main.run("join SvWf", "setblock 117 64 0 shulker_box", "setblock 118 64 0 chest");
        // Slots 1..26 get dirt and slot 0 gets stone, so the box has no free slot for a displaced
        // stack.
        for (int i = 1; i < 27; i++) {
            Main.run("put 117 64 0 " + i + " dirt 64");
        }
        Main.run("put 117 64 0 0 stone 64");
        mark("SvWf", 117);
        fill(p("SvWf"), st("cobblestone", 64));
        Main.run("as SvWf /container swapwhenfull false");
        wd("SvWf", 117, "stone", 10, "moved=0, result=FAIL_SWAP_DISABLED");
        Main.run("as SvWf /container swapwhenfull true");
        // With swapping on but no room for the displaced stack anywhere, nothing moves in either
        // the box or the inventory.
        wd("SvWf", 117, "stone", 10, "moved=0, result=FAIL_NO_SHULKER_SPACE");
        has(true, Main.run("contents 117 64 0"), "slot 0: 64 minecraft:stone");
        assertEquals("64 minecraft:cobblestone", inv("SvWf", 0));
        // Marking the chest gives the displaced cobblestone somewhere to go, so the swap lands it
        // in the chest's slot 0.
        mark("SvWf", 118);
        wd("SvWf", 117, "stone", 10, "moved=10, result=SUCCESS_SWAPPED, swapped=true, replacedSlot=0, destPos=BlockPos{x=118");
        assertEquals("10 minecraft:stone", inv("SvWf", 0));
        has(true, Main.run("contents 118 64 0"), "slot 0: 64 minecraft:cobblestone");
        fill(p("SvWf"), st("cobblestone", 64));
        // Freeing slot 5 of the source lets the source take the displaced stack, and it is chosen
        // over the chest at 118.
        Main.run("put 117 64 0 5 air 0");
        wd("SvWf", 117, "stone", 10, "result=SUCCESS_SWAPPED, swapped=true, replacedSlot=0, destPos=BlockPos{x=117");
        has(true, Main.run("contents 117 64 0"), "slot 5: 64 minecraft:cobblestone");
        // With every slot holding one of these four stacks, no slot is accepted for replacement
        // and nothing moves.
        fill(p("SvWf"), st("iron_sword", 1), st("shulker_box", 1), st("ender_chest", 64), st("stone", 64));
        wd("SvWf", 117, "stone", 10, "moved=0, result=FAIL_NO_REPLACEABLE_SLOT");
        Main.run("as SvWf /container clear", "setblock 117 64 0 air", "setblock 118 64 0 air", "leave SvWf");
    }

    // S7: the shared-with list names online and offline targets; the shared-by list names the owners
    @Test
    void sharedListRequest() {
        // SvLf joins and leaves first, so he is a known but offline target and is listed with
        // online=false.
        Main.run("join SvLf", "leave SvLf", "join SvLo", "join SvLt", "as SvLo /container share SvLt", "as SvLo /container share SvLf");
        has(true, send("SvLo", new ShulkerSharedListRequestPayload()), "[SvLo packet] ShulkerSharedListPayload", "name=SvLt, online=true", "online=false");
        has(true, send("SvLt", new ShulkerSharedByListRequestPayload()), "[SvLt packet] ShulkerSharedByListPayload", "name=SvLo, online=true");
        Main.run("leave SvLo", "leave SvLt");
    }

    // S8: the owner's unshare request and the target's unshare request; both sides told
    @Test
    void unshareRequests() {
        Main.run("join SvUo", "join SvUt", "setblock 130 64 0 chest");
        mark("SvUo", 130);
        Main.run("as SvUo /container share SvUt");
        // The owner's request names the target by UUID; the target is told and both lists come
        // back empty.
        List<String> out = send("SvUo", new ShulkerUnshareRequestPayload(p("SvUt").method_5667()));
        has(true, out, "[SvUo packet] ShulkerSharedListPayload[entries=[]]");
        has(true, out, "[SvUt packet] ShulkerUnsharePayload", "x=130");
        has(true, out, "[SvUt] SvUo unshared containers with you");
        has(true, out, "[SvUt packet] ShulkerSharedByListPayload[entries=[]]");
        Main.run("as SvUo /container share SvUt");
        // The target's request names the owner; both sides get the unshare for 130 and their
        // emptied lists.
        out = send("SvUt", new ShulkerTargetUnshareRequestPayload(p("SvUo").method_5667()));
        has(true, out, "[SvUo packet] ShulkerUnsharePayload", "x=130");
        has(true, out, "[SvUo packet] ShulkerSharedListPayload[entries=[]]");
        has(true, out, "[SvUt packet] ShulkerUnsharePayload", "x=130");
        has(true, out, "[SvUt packet] ShulkerSharedByListPayload[entries=[]]");
        assertFalse(SharedShulkerRegistry.playerHasAccess(p("SvUt").method_5667(), key(130)));
        Main.run("as SvUo /container clear", "setblock 130 64 0 air", "leave SvUo", "leave SvUt");
    }

    // S9: breaking a marked container drops its mark and tells the target
    @Test
    void breakDropsMark() {
        Main.run("join SvBo", "join SvBt", "setblock 135 64 0 chest");
        mark("SvBo", 135);
        Main.run("as SvBo /container share SvBt");
        // Breaking the chest tells the target, and the registry keeps no info for that key.
        has(true, Main.run("break 135 64 0"), "[SvBt packet] ShulkerUnsharePayload", "x=135");
        assertNull(SharedShulkerRegistry.info(key(135)));
        // With no stacks, fill empties every slot of the local client player's inventory.
        fill(class_310.method_1551().field_1724);
        Main.run("leave SvBo", "leave SvBt");
    }

    // S10: joining players get the marks they can see; a leaver's shares are dropped and it leaves others' shares
    @Test
    void joinAndLeave() {
        // SvJt joins and leaves first, so the share later made with him targets a known but
        // offline player.
        Main.run("join SvJt", "leave SvJt", "join SvJo", "setblock 140 64 0 chest", "setblock 141 64 0 chest");
        mark("SvJo", 140);
        Main.run("as SvJo /container share SvJt");
        // On rejoin the target is sent the marks shared with him.
        has(true, Main.run("join SvJt"), "[SvJt packet] ShulkerSharePayload", "x=140", "ownerName=SvJo");
        mark("SvJt", 141);
        Main.run("as SvJt /container share SvJo");
        // When SvJo leaves, SvJt loses SvJo's mark at 140 and SvJo drops out of SvJt's shared-with
        // list.
        List<String> out = Main.run("leave SvJo");
        has(true, out, "[SvJt packet] ShulkerUnsharePayload", "x=140");
        has(true, out, "[SvJt packet] ShulkerSharedListPayload[entries=[]]");
        assertEquals(Set.of(), SharedShulkerRegistry.getSharedPlayers(p("SvJt").method_5667()));
        // SvJo's own mark survives his leaving and is sent back to him when he joins.
        has(true, Main.run("join SvJo"), "[SvJo packet] ShulkerSharePayload", "x=140", "ownerName=SvJo");
        // SvJn's share with SvJo is dropped when SvJo leaves, so SvJn's shared set becomes empty.
        Main.run("join SvJn", "as SvJn /container share SvJo", "leave SvJo");
        assertEquals(Set.of(), SharedShulkerRegistry.getSharedPlayers(p("SvJn").method_5667()));
        Main.run("join SvJo", "leave SvJn");
        Main.run("as SvJo /container clear", "as SvJt /container clear", "setblock 140 64 0 air", "setblock 141 64 0 air", "leave SvJo", "leave SvJt");
    }
}

/*
 * Tests the GetShulkerStackPayload handler. A payload naming a box slot and an inventory slot is
 * sent with ClientPlayNetworking, and a Main.run tick lets it be handled. The player's slots and
 * the stored contents of the box item in slot 0 are then compared with the expected moves. Each
 * test rebuilds the same box item in slot 0 and resets the inventory at the end.
 */
package sydebex.autowithdraw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sydebex.network.ShulkerServerNetworkingTest.fill;
import static sydebex.network.ShulkerServerNetworkingTest.st;

import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_310;
import net.minecraft.class_9334;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class ShulkerVerifierAutoWithdrawTest {
    static class_1661 inv() {
        return class_310.method_1551().field_1724.method_31548();
    }

    static List<String> get(int slot, int shulker) {
        ClientPlayNetworking.send(new ShulkerVerifierAutoWithdraw.GetShulkerStackPayload(slot, shulker));
        return Main.run("tick", "inv");
    }

    static String box(int slot) {
        // Copies the slot 0 item's stored contents into 27 empty stacks, so a box slot never
        // written reads as "empty".
        class_2371<class_1799> stacks = class_2371.method_10213(27, class_1799.field_8037);
        inv().method_5438(0).method_58694(class_9334.field_49622).method_57492(stacks);
        return stacks.get(slot).toString();
    }

    static void pickUpBox() {
        fill(class_310.method_1551().field_1724);
        // Builds a box at 150 64 0 with 10 stone in box slot 0 and 3 dirt in slot 5. Breaking it
        // puts the item in slot 0, then slot 1 is selected.
        Main.run("slot 0", "setblock 150 64 0 shulker_box", "put 150 64 0 0 stone 10", "put 150 64 0 5 dirt 3", "break 150 64 0", "slot 1");
    }

    // A1: the stack goes to the main hand, the hand's stack to a free slot
    @Test
    void getStack() {
        pickUpBox();
        Main.run("give glass 2");
        get(0, 0);
        // With slot 1 selected, the 10 stone move into slot 1 and the 2 glass held there move to
        // free slot 2. Box slot 0 empties while slot 5 keeps its dirt.
        assertEquals(List.of("10 minecraft:stone", "2 minecraft:glass", "empty", "3 minecraft:dirt"),
            List.of(inv().method_5438(1).toString(), inv().method_5438(2).toString(), box(0), box(5)));
        fill(class_310.method_1551().field_1724);
        Main.run("slot 0");
    }

    // A1 full inventory: the highest plain block goes into the shulker slot (three-way swap); bad slot numbers ignored
    @Test
    void fullInventoryAndBadSlots() {
        pickUpBox();
        for (int i = 1; i < 36; i++) {
            // Fills slots 1 to 35 so no slot is free: stick in hand, glass at 20, an ender chest
            // at 33, a box at 34 and diamonds elsewhere.
            inv().method_5447(i, i == 1 ? st("stick", 1) : i == 20 ? st("glass", 4) : i == 33 ? st("ender_chest", 1) : i == 34 ? st("shulker_box", 1) : st("diamond", 9));
        }
        get(5, 0);
        // The dirt from box slot 5 goes to the hand at 1, the stick moves to 20, and the glass
        // from 20 fills box slot 5. The ender chest at 33 and box at 34 sit higher but are passed
        // over.
        assertEquals(List.of("3 minecraft:dirt", "1 minecraft:stick", "4 minecraft:glass", "1 minecraft:ender_chest", "10 minecraft:stone"),
            List.of(inv().method_5438(1).toString(), inv().method_5438(20).toString(), box(5), inv().method_5438(33).toString(), box(0)));
        List<String> before = Main.run("inv");
        // Box slot 27 or -1, inventory slot 41 or -1, and inventory slot 20, which holds glass
        // rather than a box, must all leave the inventory unchanged.
        for (int[] bad : new int[][] {{27, 0}, {-1, 0}, {0, 41}, {0, -1}, {0, 20}}) {
            assertEquals(before, get(bad[0], bad[1]));
        }
        fill(class_310.method_1551().field_1724);
        Main.run("slot 0");
    }
}

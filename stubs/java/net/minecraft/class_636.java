// Stand-in for Minecraft's ClientPlayerInteractionManager (yarn net.minecraft.client.network.ClientPlayerInteractionManager):
// a right click on a block fires the use-block event, then the server places a held block item.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_636 {
    private final class_310 client;

    class_636(class_310 client) {
        this.client = client;
    }

    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, player.getWorld(), hand, hit);
        if (result != class_1269.field_5811) {
            return result;
        }
        // Here the server player places block items directly; in the game the client sends a
        // packet and the server first lets the block react to the use.
        class_3222 serverPlayer = client.method_1562().connection();
        class_1799 stack = serverPlayer.method_5998(hand);
        if (stack.method_7909() instanceof class_1747 blockItem) {
            return blockItem.method_7712(new class_1750(serverPlayer.method_51469(), serverPlayer, hand, stack, hit));
        }
        return class_1269.field_5811;
    }
}

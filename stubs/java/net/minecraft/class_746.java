// Stand-in for Minecraft's ClientPlayerEntity (yarn net.minecraft.client.network.ClientPlayerEntity); it shares the
// local server player's inventory and abilities, which the game keeps in step by packets.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_5477().getString());
        // These are the same objects, so changes show at once with no sync delay.
        this.inventory = serverPlayer.method_31548();
        this.abilities = serverPlayer.method_31549();
    }
}

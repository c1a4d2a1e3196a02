// Stand-in for Minecraft's ClientWorld (yarn net.minecraft.client.world.ClientWorld), written from the mod's calls.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_2802 chunkManager = new class_2802(this);

    public class_638(class_1937 serverWorld) {
        // Shares the server world's store; no packets.
        super(serverWorld.method_27983(), true, serverWorld.store);
    }

    public class_2802 method_2935() {
        return chunkManager;
    }
}

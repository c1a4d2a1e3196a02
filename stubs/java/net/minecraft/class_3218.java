// Stand-in for Minecraft's ServerWorld (yarn net.minecraft.server.world.ServerWorld), written from the mod's calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_2802 chunkManager = new class_2802(this);

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_2802 method_14178() {
        return chunkManager;
    }
}

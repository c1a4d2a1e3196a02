// Stand-in for Minecraft's ChunkManager (yarn net.minecraft.world.chunk.ChunkManager), written from the mod's calls.
package net.minecraft;

public class class_2802 {
    private final class_1937 world;

    public class_2802(class_1937 world) {
        this.world = world;
    }

    public boolean method_12123(int chunkX, int chunkZ) {
        return world.isChunkLoaded(chunkX, chunkZ);
    }
}

// Stand-in for Minecraft's World (yarn net.minecraft.world.World), written from the mod's calls; the client and
// server views of a dimension share one block store here, as the game keeps them in step.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.parse("overworld")); // OVERWORLD

    protected static final class Store {
        final Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
        final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
        final Set<Long> unloadedChunks = new HashSet<>();
        long time;
    }

    private final class_5321<class_1937> key;
    private final boolean client;
    protected final Store store;

    protected class_1937(class_5321<class_1937> key, boolean client) {
        this(key, client, new Store());
    }

    protected class_1937(class_5321<class_1937> key, boolean client, Store store) {
        this.key = key;
        this.client = client;
        this.store = store;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public boolean method_8608() {
        return client;
    }

    public MinecraftServer method_8503() {
        return null;
    }

    public long method_75260() {
        return store.time;
    }

    public void tickTime() {
        store.time++;
    }

    public class_2680 method_8320(class_2338 pos) {
        return store.blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public class_2586 method_8321(class_2338 pos) {
        return store.blockEntities.get(pos);
    }

    public Map<class_2338, class_2586> blockEntities() {
        return store.blockEntities;
    }

    public Map<class_2338, class_2680> blocks() {
        return store.blocks;
    }

    public boolean setBlock(class_2338 pos, class_2680 state) {
        class_2586 old = store.blockEntities.get(pos);
        if (state.isAir()) {
            store.blocks.remove(pos);
            store.blockEntities.remove(pos);
            return true;
        }
        store.blocks.put(pos, state);
        if (old == null || old.method_11010().method_26204() != state.method_26204()) {
            class_2586 created = state.method_26204().createBlockEntity(pos, state);
            store.blockEntities.remove(pos);
            if (created != null) {
                created.world = this;
                store.blockEntities.put(pos, created);
            }
        }
        return true;
    }

    /**
     * Unlike Minecraft, where this only tells listeners of a change and sets no block, this stub
     * stores newState and ignores flags.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        store.blocks.put(pos, newState);
    }

    /**
     * Every chunk counts as loaded unless setChunkLoaded marked it otherwise, unlike Minecraft,
     * which asks its chunk manager.
     */
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return !store.unloadedChunks.contains(((long) chunkX << 32) ^ (chunkZ & 0xffffffffL));
    }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        long chunk = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        if (loaded) {
            store.unloadedChunks.remove(chunk);
        } else {
            store.unloadedChunks.add(chunk);
        }
    }
}

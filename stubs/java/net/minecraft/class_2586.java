// Stand-in for Minecraft's BlockEntity (yarn net.minecraft.block.entity.BlockEntity), written from the mod's calls.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    private class_2680 state;
    class_1937 world;

    public class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    public class_2338 method_11016() {
        return pos;
    }

    public class_1937 method_10997() {
        return world;
    }

    /**
     * Reads the live world state, unlike Minecraft's cached state.
     */
    public class_2680 method_11010() {
        return world == null ? state : world.method_8320(pos);
    }
}

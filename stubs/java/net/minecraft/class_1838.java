// Stand-in for Minecraft's ItemUsageContext (yarn net.minecraft.item.ItemUsageContext), written from the mod's calls.
package net.minecraft;

public class class_1838 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1799 stack;
    protected final class_3965 hit;

    /**
     * The hand argument is dropped, while Minecraft's context keeps it for getHand().
     */
    public class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    public class_2338 method_8037() {
        return hit.method_17777();
    }

    public class_2350 method_8038() {
        return hit.method_17780();
    }

    public class_1799 method_8041() {
        return stack;
    }

    public class_1937 getWorld() {
        return world;
    }

    public class_1657 player() {
        return player;
    }
}

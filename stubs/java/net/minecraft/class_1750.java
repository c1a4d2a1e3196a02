// Stand-in for Minecraft's ItemPlacementContext (yarn net.minecraft.item.ItemPlacementContext), written from the mod's calls.
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        super(world, player, hand, stack, hit);
    }

    @Override
    public class_2338 method_8037() {
        class_2338 hitPos = hit.method_17777();
        // Only air is replaceable here; Minecraft also replaces tall grass.
        return getWorld().method_8320(hitPos).isAir() ? hitPos : hitPos.method_10093(hit.method_17780());
    }

    public boolean method_7716() {
        return getWorld().method_8320(method_8037()).isAir();
    }
}

// Stand-in for Minecraft's ServerPlayerEntity (yarn net.minecraft.server.network.ServerPlayerEntity), written from the mod's calls.
package net.minecraft;

public class class_3222 extends class_1657 {
    public final boolean local;

    public class_3222(class_3218 world, String name, boolean local) {
        super(world, name);
        this.local = local;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public void method_64398(class_2561 message) {
        method_7353(message, false);
    }
}

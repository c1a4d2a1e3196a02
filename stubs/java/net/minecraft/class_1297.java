// Stand-in for Minecraft's Entity (yarn net.minecraft.entity.Entity), written from the mod's calls.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1297 {
    public int field_6012;
    private final String name;
    private final UUID uuid;
    private final class_5819 random = new class_5819();
    /**
     * Position is fixed at (0.5, 64, 4.5) here; Minecraft entities can move.
     */
    private final double x = 0.5;
    private final double y = 64;
    private final double z = 4.5;
    private class_2350 facing = class_2350.field_11043;
    protected class_1937 world;

    protected class_1297(class_1937 world, String name) {
        this.world = world;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1937 getWorld() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /**
     * Returns the stored value; Minecraft derives it from yaw.
     */
    public class_2350 method_5735() {
        return facing;
    }

    public void setFacing(class_2350 facing) {
        this.facing = facing;
    }

    public class_5819 method_59922() {
        return random;
    }
}

// Stand-in for Minecraft's DataComponentTypes (yarn net.minecraft.component.DataComponentTypes), written from the mod's calls.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9288> field_49622 = new class_9331<>("minecraft:container"); // CONTAINER

    private class_9334() {
    }
}

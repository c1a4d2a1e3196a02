// Stand-in for Minecraft's TexturedRenderLayers (yarn net.minecraft.client.render.TexturedRenderLayers), written from the mod's calls.
package net.minecraft;

public class class_4722 {
    public static final class_2960 field_21704 = class_2960.method_60655("minecraft", "textures/atlas/shulker_boxes.png");
    public static final class_2960 field_21709 = class_2960.method_60655("minecraft", "textures/atlas/chest.png");
    public static final class_4730 CHEST_NORMAL = chestSprite("normal");
    public static final class_4730 CHEST_NORMAL_LEFT = chestSprite("normal_left");
    public static final class_4730 CHEST_NORMAL_RIGHT = chestSprite("normal_right");

    private static class_4730 chestSprite(String name) {
        return new class_4730(field_21709, class_2960.method_60655("minecraft", "entity/chest/" + name));
    }

    public static class_4730 chest(class_2745 type) {
        // Always the normal chest textures, while Minecraft also picks trapped, ender and
        // christmas ones.
        return type == class_2745.field_12574 ? CHEST_NORMAL_LEFT : type == class_2745.field_12571 ? CHEST_NORMAL_RIGHT : CHEST_NORMAL;
    }

    public static class_4730 shulker(class_1767 color) {
        String name = color == null ? "shulker" : "shulker_" + color.method_15434();
        return new class_4730(field_21704, class_2960.method_60655("minecraft", "entity/shulker/" + name));
    }
}

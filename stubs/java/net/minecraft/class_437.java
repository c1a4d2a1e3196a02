// Stand-in for Minecraft's Screen (yarn net.minecraft.client.gui.screen.Screen), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    protected class_310 client;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void method_25423(class_310 client, int width, int height) {
        this.client = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772 != null ? client.field_1772 : new class_327();
        clearChildren();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    protected void clearChildren() {
        children.clear();
        drawables.clear();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : drawables) {
            drawable.method_25394(ctx, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_52752(ctx);
    }

    public void method_52752(class_332 ctx) {
        // A flat fill, where Minecraft draws a gradient down to a darker shade.
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            // Sets no focus or dragging, unlike Minecraft.
            if (child.method_25402(click, doubled)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            method_25419();
            return true;
        }
        // Tab and arrow focus moves are left out, though Minecraft's Screen handles them here.
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void method_25419() {
        client.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25432() {
    }
}

// Stand-in for Minecraft's DrawContext (yarn net.minecraft.client.gui.DrawContext), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    /**
     * Each draw call is recorded as a text line rather than rendered, unlike Minecraft's
     * DrawContext.
     */
    private final List<String> lines = new ArrayList<>();

    public class_332(class_310 client) {
    }

    public List<String> lines() {
        return List.copyOf(lines);
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    private String at(int x, int y) {
        Vector2f p = matrices.transformPosition(x, y, new Vector2f());
        return " @" + Math.round(p.x) + "," + Math.round(p.y);
    }

    private String size(int w, int h) {
        return " " + Math.round(w * matrices.m00) + "x" + Math.round(h * matrices.m11);
    }

    private static String argb(int color) {
        return String.format("#%08X", color);
    }

    private void text(String text, int x, int y, int color) {
        String hex = (color >>> 24) == 0xFF ? String.format("#%06X", color & 0xFFFFFF) : argb(color);
        String scale = matrices.m00 == 1f ? "" : String.format(" x%.2f", matrices.m00);
        lines.add("text \"" + text + "\"" + at(x, y) + " " + hex + scale);
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        text(text.getString(), x, y, color);
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is dropped, so shadowed and plain text are recorded alike.
        text(text, x, y, color);
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        text(text.getString(), x, y, color);
    }

    public void method_25290(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        boolean found = loader != null && loader.getResource(path) != null
                || class_332.class.getClassLoader().getResource(path) != null;
        lines.add("texture " + id + at(x, y) + size(width, height) + " from " + Math.round(u) + "," + Math.round(v)
                + " " + width + "x" + height + (found ? "" : " MISSING"));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            lines.add("item " + stack + at(x, y) + size(16, 16));
        }
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            // Records the count even when it is 1, where Minecraft draws no number; no durability
            // bar or cooldown is recorded.
            lines.add("overlay " + stack.method_7947() + at(x, y));
        }
    }

    public void method_51434(class_327 renderer, List<class_2561> text, int x, int y) {
        lines.add("tooltip " + text.stream().map(class_2561::getString).toList() + at(x, y));
    }

    public void method_51446(class_327 renderer, class_1799 stack, int x, int y) {
        lines.add("tooltip [" + stack + "]" + at(x, y));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Corners are kept as given, while Minecraft swaps them into order first.
        lines.add("fill" + at(x1, y1) + ".." + at(x2, y2).substring(2) + " " + argb(color));
    }

    public void drawButton(class_2561 message, int x, int y, int width, int height, boolean active) {
        lines.add("button \"" + message.getString() + "\"" + at(x, y) + size(width, height) + (active ? "" : " inactive"));
    }
}

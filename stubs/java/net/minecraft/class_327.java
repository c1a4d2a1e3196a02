// Stand-in for Minecraft's TextRenderer (yarn net.minecraft.client.font.TextRenderer), written from the mod's calls.
package net.minecraft;

public class class_327 {
    public final int field_22761 = 9;

    public int method_1727(String text) {
        // Six pixels per code point, while Minecraft measures each glyph.
        return text.codePointCount(0, text.length()) * 6;
    }
}

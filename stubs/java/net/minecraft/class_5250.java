// Stand-in for Minecraft's MutableText (yarn net.minecraft.text.MutableText), written from the mod's calls; the
// console prints plain text, so a formatting changes nothing it shows.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}

// Stand-in for Minecraft's Text (yarn net.minecraft.text.Text), written from the mod's calls.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}

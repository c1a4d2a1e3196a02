// Stand-in for Minecraft's Click (yarn net.minecraft.client.gui.Click), written from the mod's calls.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int button) {
    public int method_74245() {
        return button;
    }
}

// Stand-in for Minecraft's FishingRodItem (yarn net.minecraft.item.FishingRodItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1787 extends class_1792 {
    public class_1787() {
        super(1);
    }
}

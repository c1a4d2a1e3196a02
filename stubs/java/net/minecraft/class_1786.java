// Stand-in for Minecraft's FlintAndSteelItem (yarn net.minecraft.item.FlintAndSteelItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1786 extends class_1792 {
    public class_1786() {
        super(1);
    }
}

// Stand-in for Minecraft's HoeItem (yarn net.minecraft.item.HoeItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1794 extends class_1792 {
    public class_1794() {
        super(1);
    }
}

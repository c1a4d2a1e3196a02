// Stand-in for Minecraft's AxeItem (yarn net.minecraft.item.AxeItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1743 extends class_1792 {
    public class_1743() {
        super(1);
    }
}

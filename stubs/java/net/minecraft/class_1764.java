// Stand-in for Minecraft's CrossbowItem (yarn net.minecraft.item.CrossbowItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1764 extends class_1792 {
    public class_1764() {
        super(1);
    }
}

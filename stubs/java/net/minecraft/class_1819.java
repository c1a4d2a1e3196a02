// Stand-in for Minecraft's ShieldItem (yarn net.minecraft.item.ShieldItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1819 extends class_1792 {
    public class_1819() {
        super(1);
    }
}

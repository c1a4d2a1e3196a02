// Stand-in for Minecraft's ShearsItem (yarn net.minecraft.item.ShearsItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1820 extends class_1792 {
    public class_1820() {
        super(1);
    }
}

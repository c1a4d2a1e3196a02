// Stand-in for Minecraft's ShovelItem (yarn net.minecraft.item.ShovelItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1821 extends class_1792 {
    public class_1821() {
        super(1);
    }
}

// Stand-in for Minecraft's BowItem (yarn net.minecraft.item.BowItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753() {
        super(1);
    }
}

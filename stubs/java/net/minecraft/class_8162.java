// Stand-in for Minecraft's BrushItem (yarn net.minecraft.item.BrushItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_8162 extends class_1792 {
    public class_8162() {
        super(1);
    }
}

// Stand-in for Minecraft's TridentItem (yarn net.minecraft.item.TridentItem): an item kind the mod tests with instanceof.
package net.minecraft;

public class class_1835 extends class_1792 {
    public class_1835() {
        super(1);
    }
}

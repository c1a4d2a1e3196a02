// Stand-in for Minecraft's PlayerEntity (yarn net.minecraft.entity.player.PlayerEntity), written from the mod's calls.
package net.minecraft;

import net.minecraft.client.main.Main;

public abstract class class_1657 extends class_1297 {
    public final class_1703 field_7498 = new class_1703(); // playerScreenHandler
    public class_1703 field_7512 = field_7498; // currentScreenHandler
    protected class_1661 inventory = new class_1661();
    protected class_1656 abilities = new class_1656();

    protected class_1657(class_1937 world, String name) {
        super(world, name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.getMainHandStack() : inventory.method_5438(40);
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        inventory.method_5447(hand == class_1268.field_5808 ? inventory.method_67532() : 40, stack);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // Prints to the console and ignores overlay, which in Minecraft shows the message above
        // the hotbar.
        Main.print("[" + method_5477().getString() + "] " + message.getString());
    }
}

// Stand-in for Minecraft's PlayerInventory (yarn net.minecraft.entity.player.PlayerInventory), written from the mod's calls:
// slots 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand.
package net.minecraft;

public class class_1661 extends class_1277 {
    private int selected;

    public class_1661() {
        super(41);
    }

    public int method_67532() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public class_1799 getMainHandStack() {
        return method_5438(selected);
    }

    public int method_7376() {
        for (int i = 0; i < 36; i++) {
            if (method_5438(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    public int method_7395(class_1799 stack) {
        for (int i = 0; i < 36; i++) {
            if (!method_5438(i).method_7960() && class_1799.method_31577(stack, method_5438(i))) {
                return i;
            }
        }
        return -1;
    }

    public boolean insertStack(class_1799 stack) {
        // Merges from slot 0 and never into the offhand; Minecraft's PlayerInventory tries the
        // selected slot and offhand first.
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 target = method_5438(i);
            if (!target.method_7960() && class_1799.method_31577(target, stack)) {
                int moved = Math.min(stack.method_7947(), target.method_7914() - target.method_7947());
                target.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        while (!stack.method_7960() && method_7376() != -1) {
            method_5447(method_7376(), stack.method_7971(stack.method_7914()));
        }
        return stack.method_7960();
    }
}

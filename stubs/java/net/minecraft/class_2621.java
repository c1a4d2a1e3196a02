// Stand-in for Minecraft's LootableContainerBlockEntity (yarn net.minecraft.block.entity.LootableContainerBlockEntity): 27 slots.
package net.minecraft;

public abstract class class_2621 extends class_2586 implements class_1263 {
    private final class_1277 slots = new class_1277(27);

    protected class_2621(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    @Override
    public int method_5439() {
        return slots.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Never generates loot first, unlike Minecraft's getStack and setStack.
        return slots.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        slots.method_5447(slot, stack);
    }
}

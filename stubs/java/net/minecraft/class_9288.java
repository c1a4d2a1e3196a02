// Stand-in for Minecraft's ContainerComponent (yarn net.minecraft.component.type.ContainerComponent), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9288(List<class_1799> stacks) {
    public static class_9288 method_57493(List<class_1799> stacks) {
        // Trailing empty stacks are kept here, while the game's fromStacks drops them, so list
        // sizes can differ.
        List<class_1799> copies = new ArrayList<>();
        for (class_1799 stack : stacks) {
            copies.add(stack == null ? class_1799.field_8037 : stack.method_7972());
        }
        return new class_9288(List.copyOf(copies));
    }

    public void method_57492(class_2371<class_1799> target) {
        for (int i = 0; i < target.size(); i++) {
            target.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 other) || other.stacks.size() != stacks.size()) {
            return false;
        }
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 a = stacks.get(i);
            class_1799 b = other.stacks.get(i);
            if (!class_1799.method_31577(a, b) || a.method_7947() != b.method_7947()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return stacks.size();
    }
}

// Stand-in for Minecraft's ItemStack (yarn net.minecraft.item.ItemStack), written from the mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0); // EMPTY
    public static final class_9139<class_9129, class_1799> field_49268 = class_9139.method_56438(class_1799::write, class_1799::read); // OPTIONAL_PACKET_CODEC

    private final class_1792 item;
    private int count;
    /**
     * No item default components exist in this stub, so lookups find only values set on this
     * stack, unlike Minecraft, where an unset component falls back to the item's default.
     */
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7933(-amount);
    }

    public int method_7914() {
        return method_7960() ? 64 : item.maxCount();
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 split = method_7972();
        if (!split.method_7960()) {
            split.method_7939(taken);
            method_7934(taken);
        }
        return split;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return !method_7960() && tag.members().contains(class_7923.field_41178.method_10221(item));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.get(type);
    }

    public <T> T method_57379(class_9331<T> type, T value) {
        T old = method_58694(type);
        components.put(type, value);
        return old;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && (a.method_7960() && b.method_7960() || a.components.equals(b.components));
    }

    /**
     * Only the count, the item id and the container component go on the wire here, while
     * Minecraft's codec writes all changed components.
     */
    private static void write(class_1799 stack, class_9129 buf) {
        buf.method_10804(stack.method_7947());
        if (stack.method_7960()) {
            return;
        }
        buf.method_10812(class_7923.field_41178.method_10221(stack.item));
        class_9288 contents = stack.method_58694(class_9334.field_49622);
        buf.method_52964(contents != null);
        if (contents != null) {
            buf.method_10804(contents.stacks().size());
            contents.stacks().forEach(inner -> write(inner, buf));
        }
    }

    private static class_1799 read(class_9129 buf) {
        int count = buf.method_10816();
        if (count <= 0) {
            return field_8037;
        }
        class_1799 stack = new class_1799(class_7923.field_41178.method_63535(buf.method_10810()), count);
        if (buf.readBoolean()) {
            class_2371<class_1799> inner = class_2371.method_10213(buf.method_10816(), field_8037);
            for (int i = 0; i < inner.size(); i++) {
                inner.set(i, read(buf));
            }
            stack.method_57379(class_9334.field_49622, new class_9288(inner));
        }
        return stack;
    }

    @Override
    public String toString() {
        if (method_7960()) {
            return "empty";
        }
        class_9288 contents = method_58694(class_9334.field_49622);
        long filled = contents == null ? 0 : contents.stacks().stream().filter(s -> !s.method_7960()).count();
        return count + " " + item + (filled > 0 ? " (holding " + filled + " stacks)" : "");
    }
}

// Stand-in for Minecraft's KeyBinding (yarn net.minecraft.client.option.KeyBinding): every binding made is kept, and
// the console presses them by key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private int timesPressed;
    private boolean pressed;

    /**
     * Drops the category argument, which Minecraft keeps for its controls screen.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        ALL.add(this);
    }

    public static boolean press(class_3675.class_307 type, int code) {
        boolean found = false;
        for (class_304 binding : ALL) {
            if (binding.type == type && binding.code == code) {
                binding.timesPressed++;
                binding.pressed = true;
                found = true;
            }
        }
        return found;
    }

    public static void releaseAll() {
        ALL.forEach(binding -> binding.pressed = false);
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    @Override
    public String toString() {
        return translationKey;
    }

    public static final class class_11900 {
        public static final class_11900 field_62556 = new class_11900("key.category.misc"); // MISC
        private final String translationKey;

        private class_11900(String translationKey) {
            this.translationKey = translationKey;
        }

        @Override
        public String toString() {
            return translationKey;
        }
    }
}

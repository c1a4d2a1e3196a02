// Stand-in for Minecraft's ActionResult (yarn net.minecraft.util.ActionResult), written from the mod's calls.
package net.minecraft;

public interface class_1269 {
    class_9859 field_5811 = new class_9859();
    class_1269 SUCCESS = new class_1269() {};

    final class class_9859 implements class_1269 {
        private class_9859() {
        }
    }
}

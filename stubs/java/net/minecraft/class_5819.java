// Stand-in for Minecraft's Random (yarn net.minecraft.util.math.random.Random), written from the mod's calls.
package net.minecraft;

import java.util.Random;

/**
 * Unseeded java.util.Random, unlike Minecraft's own seedable generators.
 */
public class class_5819 {
    private final Random random = new Random();

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }
}

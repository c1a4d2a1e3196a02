// Stand-in for Minecraft's MatrixStack (yarn net.minecraft.client.util.math.MatrixStack), written from the mod's calls.
package net.minecraft;

/**
 * Holds nothing, unlike Minecraft's stack of matrices.
 */
public class class_4587 {
}

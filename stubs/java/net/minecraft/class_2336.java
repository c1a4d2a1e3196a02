// Stand-in for Minecraft's EnderChestBlock (yarn net.minecraft.block.EnderChestBlock), written from the mod's calls.
package net.minecraft;

/**
 * This inherits createBlockEntity's null, so no block entity is made here, while Minecraft gives
 * an ender chest one.
 */
public class class_2336 extends class_2248 {
}

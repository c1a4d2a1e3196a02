// Stand-in for Minecraft's TrappedChestBlock (yarn net.minecraft.block.TrappedChestBlock), written from the mod's calls.
package net.minecraft;

/**
 * This inherits the plain chest's block entity, while Minecraft gives trapped chests their own
 * block entity type.
 */
public class class_2531 extends class_2281 {
}

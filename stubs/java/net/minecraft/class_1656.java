// Stand-in for Minecraft's PlayerAbilities (yarn net.minecraft.entity.player.PlayerAbilities), written from the mod's calls.
package net.minecraft;

public class class_1656 {
    public boolean field_7477; // creativeMode
}

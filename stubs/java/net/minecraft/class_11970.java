// Stand-in for Minecraft's ShulkerBoxBlockEntityRenderState (yarn net.minecraft.client.render.block.entity.state.ShulkerBoxBlockEntityRenderState), written from the mod's calls.
package net.minecraft;

public class class_11970 {
    public class_2350 facing = class_2350.field_11036;
    public class_1767 color;
}

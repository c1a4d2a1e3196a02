// Stand-in for Minecraft's ChestBlockEntityRenderState (yarn net.minecraft.client.render.block.entity.state.ChestBlockEntityRenderState), written from the mod's calls.
package net.minecraft;

public class class_11959 {
    public class_2745 field_62693 = class_2745.field_12569;
}

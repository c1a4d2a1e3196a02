// Stand-in for Litematica's MaterialListHudRenderer (fi.dy.masa.litematica.materials), written from the mod's calls.
package fi.dy.masa.litematica.materials;

import net.minecraft.class_1799;

public class MaterialListHudRenderer {
    public static class_1799 lastLookedAtBlocksItem = class_1799.field_8037;
}

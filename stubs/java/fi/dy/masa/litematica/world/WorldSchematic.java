// Stand-in for Litematica's WorldSchematic (fi.dy.masa.litematica.world), written from the mod's calls.
package fi.dy.masa.litematica.world;

import net.minecraft.class_1937;

public class WorldSchematic extends class_1937 {
    public WorldSchematic() {
        super(class_1937.field_25179, true);
    }
}

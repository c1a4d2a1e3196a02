// Stand-in for Litematica's SchematicWorldHandler (fi.dy.masa.litematica.world), written from the mod's calls.
package fi.dy.masa.litematica.world;

public class SchematicWorldHandler {
    private static final WorldSchematic WORLD = new WorldSchematic();

    public static WorldSchematic getSchematicWorld() {
        return WORLD;
    }
}

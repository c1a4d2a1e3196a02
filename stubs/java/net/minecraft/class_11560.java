// Stand-in for Minecraft's PlayerConfigEntry (yarn net.minecraft.server.PlayerConfigEntry), written from the mod's calls.
package net.minecraft;

import java.util.UUID;

public record class_11560(UUID comp_4422, String comp_4423) {
}

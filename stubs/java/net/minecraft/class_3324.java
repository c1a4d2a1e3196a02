// Stand-in for Minecraft's PlayerManager (yarn net.minecraft.server.PlayerManager), written from the mod's calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    public Map<UUID, class_3222> players() {
        return players;
    }
}

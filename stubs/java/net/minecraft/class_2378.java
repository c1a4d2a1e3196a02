// Stand-in for Minecraft's Registry (yarn net.minecraft.registry.Registry), written from the mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    <V extends T> V register(String path, V value) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /**
     * An unknown value or id gives null here, while Minecraft's item and block registries fall
     * back to air.
     */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public T method_63535(class_2960 id) {
        return byId.get(id);
    }

    public T get(String id) {
        return byId.get(class_2960.parse(id));
    }
}

// Stand-in for Minecraft's TagKey (yarn net.minecraft.registry.tag.TagKey), written from the mod's calls;
// a tag's members are read from data/<namespace>/tags/<registry>/<path>.json on the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id, Set<class_2960> members) {
    /**
     * In the game TagKey.of only makes the key; here the members are read once from one classpath
     * file, a missing file gives no members, and nested #tag entries are not expanded.
     */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        Set<class_2960> members = new HashSet<>();
        String path = "data/" + id.method_12836() + "/tags/" + registry.method_29177().method_12832() + "/" + id.method_12832() + ".json";
        try (InputStream in = class_6862.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                    members.add(class_2960.parse(value.getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tag file " + path, e);
        }
        return new class_6862<>(registry, id, members);
    }
}

// Stand-in console hook for the game's block-entity rendering pass: runs the chest and shulker box renderers and reports each sprite.
package net.minecraft.client.render;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.class_11659;
import net.minecraft.class_11959;
import net.minecraft.class_11970;
import net.minecraft.class_12075;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2627;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4730;
import net.minecraft.class_638;
import net.minecraft.class_826;
import net.minecraft.class_834;

public final class RenderConsole {
    private RenderConsole() {
    }

    public static List<String> render(class_638 world) {
        class_826 chests = new class_826();
        class_834 shulkers = new class_834();
        class_4587 matrices = new class_4587();
        class_11659 queue = new class_11659();
        class_12075 camera = new class_12075();
        class_243 offset = new class_243(0, 0, 0);
        // Every block entity in the world is drawn, sorted by x, then y, then z, while the game
        // draws only those within view and render distance.
        List<class_2338> positions = new ArrayList<>(world.blockEntities().keySet());
        positions.sort(Comparator.comparingInt(class_2338::method_10263).thenComparingInt(class_2338::method_10264)
                .thenComparingInt(class_2338::method_10260));
        List<String> lines = new ArrayList<>();
        for (class_2338 pos : positions) {
            class_2586 blockEntity = world.blockEntities().get(pos);
            if (blockEntity instanceof class_2627 box) {
                class_11970 state = new class_11970();
                shulkers.method_74384(box, state, 0, offset, null);
                shulkers.method_3574(state, matrices, queue, camera);
            } else if (blockEntity instanceof class_2595) {
                class_11959 state = new class_11959();
                chests.method_74365(blockEntity, state, 0, offset, null);
                chests.method_74367(state, matrices, queue, camera);
            } else {
                continue;
            }
            class_4730 sprite = queue.submitted.get(queue.submitted.size() - 1);
            class_2960 id = sprite.textureId();
            lines.add(pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260() + " " + id
                    + " atlas=" + sprite.atlasId() + (hasTexture(id) ? "" : " MISSING"));
        }
        return lines;
    }

    private static boolean hasTexture(class_2960 id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = RenderConsole.class.getClassLoader();
        }
        return loader.getResource("assets/" + id.method_12836() + "/textures/" + id.method_12832() + ".png") != null;
    }
}

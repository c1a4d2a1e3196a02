// Stand-in for Minecraft's OrderedRenderCommandQueue (yarn net.minecraft.client.render.command.OrderedRenderCommandQueue), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11659 {
    public final List<class_4730> submitted = new ArrayList<>();

    public void submitModel(class_4587 matrices, class_4730 sprite) {
        submitted.add(sprite);
    }
}

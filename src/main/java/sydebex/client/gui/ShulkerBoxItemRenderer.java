/*
 * Draws a grid of stacks at a chosen scale and reports which stack sits under the mouse. Stacks
 * are laid out row by row, left to right, and each non-empty one is drawn through a pushed,
 * translated and scaled matrix, followed by its decoration layer at a separately computed spot and
 * scale. The three shorter overloads pass fixed defaults into the full version: decoration scale
 * 1, zero offsets and decorations placed relative to the item. The returned stack drives the
 * caller's tooltip.
 */
package sydebex.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
final class ShulkerBoxItemRenderer {
    private static final float ITEM_SCALE = 4.0f;

    private ShulkerBoxItemRenderer() {
    }

    static class_1799 renderStacks(class_332 ctx, class_327 textRenderer, class_2371<class_1799> stacks,
            int startX, int startY, int spacing, int rows, int cols, int mouseX, int mouseY) {
        return renderStacks(ctx, textRenderer, stacks, startX, startY, spacing, spacing,
                ITEM_SCALE, 1.0f, 0, 0, 0, 0, false, rows, cols, mouseX, mouseY);
    }

    static class_1799 renderStacks(class_332 ctx, class_327 textRenderer, class_2371<class_1799> stacks,
            int startX, int startY, int spacingX, int spacingY, float itemScale, int rows, int cols,
            int mouseX, int mouseY) {
        return renderStacks(ctx, textRenderer, stacks, startX, startY, spacingX, spacingY,
                itemScale, 1.0f, 0, 0, 0, 0, false, rows, cols, mouseX, mouseY);
    }

    static class_1799 renderStacks(class_332 ctx, class_327 textRenderer, class_2371<class_1799> stacks,
            int startX, int startY, int spacingX, int spacingY, float itemScale, float decorationScale,
            int rows, int cols, int mouseX, int mouseY) {
        return renderStacks(ctx, textRenderer, stacks, startX, startY, spacingX, spacingY,
                itemScale, decorationScale, 0, 0, 0, 0, false, rows, cols, mouseX, mouseY);
    }

    static class_1799 renderStacks(class_332 ctx, class_327 textRenderer, class_2371<class_1799> stacks,
            int startX, int startY, int spacingX, int spacingY, float itemScale, float decorationScale,
            int itemOffsetX, int itemOffsetY, int decorationOffsetX, int decorationOffsetY,
            boolean slotAnchoredDecorations, int rows, int cols, int mouseX, int mouseY) {
        // A 16-pixel item scaled up, e.g. scale 4 gives 64; with spacing 72 the centring offset is
        // (72-64)/2 = 4, then 2 after the shift below. If spacing is smaller than the item, the
        // offset goes negative.
        int renderedSize = Math.round(16.0f * itemScale);
        int spacingOffsetX = (spacingX - renderedSize) / 2;
        int spacingOffsetY = (spacingY - renderedSize) / 2;

        spacingOffsetX -= 2;
        spacingOffsetY -= 2;

        class_1799 tooltip = class_1799.field_8037;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            // Slots past stacks.size() are skipped, and stacks beyond rows*cols are never drawn or
            // hovered.
            for (int col = 0; col < cols && index < stacks.size(); col++, index++) {
                class_1799 stack = stacks.get(index);
                int slotX = startX + col * spacingX;
                int slotY = startY + row * spacingY;
                int x = slotX + spacingOffsetX + itemOffsetX;
                int y = slotY + spacingOffsetY + itemOffsetY;

                // Stacks for which method_7960 is true are not drawn, but the hover test below
                // still runs for them.
                if (!stack.method_7960()) {
                    Matrix3x2fStack matrices = ctx.method_51448();
                    matrices.pushMatrix();
                    // Translating before scaling keeps x,y in screen pixels while the item is
                    // drawn at 0,0 in scaled space; the pop restores the stack for the next slot.
                    matrices.translate(x, y);
                    matrices.scale(itemScale, itemScale);
                    ctx.method_51427(stack, 0, 0);
                    matrices.popMatrix();
                    // Slot-anchored decorations sit in the slot's bottom-right 16x16 corner;
                    // otherwise they go to the item's bottom-right, e.g. x+48 for a 64-pixel item,
                    // with no shift for items 16 pixels or smaller.
                    int decorationX = slotAnchoredDecorations
                            ? slotX + spacingX - 16 + decorationOffsetX
                            : x + Math.max(0, renderedSize - 16) + decorationOffsetX;
                    int decorationY = slotAnchoredDecorations
                            ? slotY + spacingY - 16 + decorationOffsetY
                            : y + Math.max(0, renderedSize - 16) + decorationOffsetY;
                    if (decorationScale == 1.0f) {
                        ctx.method_51431(textRenderer, stack, decorationX, decorationY);
                    } else {
                        Matrix3x2fStack decorationMatrices = ctx.method_51448();
                        decorationMatrices.pushMatrix();
                        // Pulls the scaled decoration up and left by (scale-1)*6 and (scale-1)*4,
                        // e.g. 6 and 4 at scale 2, so it grows toward the slot instead of off its
                        // corner.
                        decorationMatrices.translate(
                                decorationX - Math.round((decorationScale - 1.0f) * 6.0f),
                                decorationY - Math.round((decorationScale - 1.0f) * 4.0f));
                        decorationMatrices.scale(decorationScale, decorationScale);
                        ctx.method_51431(textRenderer, stack, 0, 0);
                        decorationMatrices.popMatrix();
                    }
                }

                // The hit box is the rendered item square, not the whole slot; if boxes overlap,
                // the last matching slot wins.
                if (mouseX >= x && mouseX < x + renderedSize && mouseY >= y && mouseY < y + renderedSize) {
                    tooltip = stack;
                }
            }
        }
        // Still class_1799.field_8037 when nothing is hovered.
        return tooltip;
    }
}

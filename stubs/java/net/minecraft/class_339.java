// Stand-in for Minecraft's ClickableWidget (yarn net.minecraft.client.gui.widget.ClickableWidget), written from the mod's calls.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    @Override
    public int method_25368() {
        return width;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public boolean isMouseOver(double mx, double my) {
        return field_22763 && field_22764 && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            // No hovered flag is updated before drawing, unlike Minecraft.
            renderWidget(ctx, mouseX, mouseY, delta);
        }
    }

    protected abstract void renderWidget(class_332 ctx, int mouseX, int mouseY, float delta);

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !isMouseOver(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        // No click sound plays, unlike Minecraft.
        onClick(click);
        return true;
    }

    protected abstract void onClick(class_11909 click);
}

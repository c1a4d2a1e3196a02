// Stand-in for Minecraft's Window (yarn net.minecraft.client.util.Window): its scaled size and GUI scale, set from the console.
package net.minecraft;

public class class_1041 {
    private int scaledWidth = 480;
    private int scaledHeight = 270;
    private int scaleFactor = 2;

    public int method_4495() {
        return scaleFactor;
    }

    public int method_4486() {
        return scaledWidth;
    }

    public int method_4502() {
        return scaledHeight;
    }

    public void setScaledSize(int width, int height) {
        scaledWidth = width;
        scaledHeight = height;
    }

    public void setScaleFactor(int scale) {
        scaleFactor = scale;
    }
}

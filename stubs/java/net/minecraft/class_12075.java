// Stand-in for Minecraft's CameraRenderState (yarn net.minecraft.client.render.state.CameraRenderState), written from the mod's calls.
package net.minecraft;

public class class_12075 {
}

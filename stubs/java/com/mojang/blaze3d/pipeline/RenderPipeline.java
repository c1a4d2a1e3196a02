// Stand-in for Blaze3D's RenderPipeline (com.mojang.blaze3d.pipeline.RenderPipeline), written from the mod's calls.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

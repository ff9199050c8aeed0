// Stand-in for Catnip's SpriteShiftEntry: a texture and the texture it scrolls to (the atlas sprites are not rebuilt).
package net.createmod.catnip.render;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class SpriteShiftEntry {
    private ResourceLocation original;
    private ResourceLocation target;
    private final TextureAtlasSprite targetSprite = new TextureAtlasSprite();

    public void set(final ResourceLocation original, final ResourceLocation target) {
        this.original = original;
        this.target = target;
    }

    public TextureAtlasSprite getTarget() {
        return targetSprite;
    }
}

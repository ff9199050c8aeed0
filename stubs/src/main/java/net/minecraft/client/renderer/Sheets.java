// Stand-in for Minecraft's Sheets: the render types of the texture sheets (only the block sheet drawn as entity cut-out).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

public final class Sheets {
    private Sheets() {
    }

    /** Block models drawn with an entity's cut-out render type on the block atlas. */
    public static RenderType cutoutBlockSheet() {
        return RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
    }
}

// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates (u, v) drawn over entities.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0, v 10: no hurt or flash tint. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}

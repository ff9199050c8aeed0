// Stand-in for Actually Additions' AssetUtil: its laser drawing; drawing is not rebuilt, each laser is kept.
package de.ellpeck.actuallyadditions.mod.util;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class AssetUtil {
    /** One laser drawn: the pose it was drawn in (a copy), its ends and its look. */
    public record Laser(Matrix4f pose, MultiBufferSource buffers, Vec3 start, Vec3 end, float rotationTime, int color, float alpha,
                        float beamWidth) {
    }

    private static final List<Laser> LASERS = new ArrayList<>();

    private AssetUtil() {
    }

    public static void renderLaser(final PoseStack matrices, final MultiBufferSource buffers, final Vec3 start, final Vec3 end,
                                   final float rotationTime, final int color, final float alpha, final float beamWidth) {
        // Unlike AA, where this draws the beam, nothing is written to the buffers.
        LASERS.add(new Laser(new Matrix4f(matrices.last().pose()), buffers, start, end, rotationTime, color, alpha, beamWidth));
    }
}

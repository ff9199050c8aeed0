/*
 * The wrapper receives the same arguments as the highlight hook and either replaces the call or
 * passes it on. When it replaces it, a static helper pushes the block's eight corners through the
 * sublevel's render pose. It converts them to camera-relative floats and writes twelve line
 * segments into the lines buffer of the given buffer source. No state is kept between frames, and
 * every temporary vector and array is local to one call.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes the block-selection outline match scaled structures.
 *
 * <p>Wraps the highlight dispatch in {@code renderLevel}. When the aimed block
 * belongs to a {@link ClientSubLevel} whose render pose has a non-identity
 * scale, the outline is drawn with that pose applied to the block's corners
 * and the default drawing is skipped. Unscaled structures, other hit-result
 * types and any failure fall back to the default drawing.
 */
@Mixin(value = LevelRenderer.class, priority = 900)
public abstract class LevelRendererScaledOutlineMixin {
    /**
     * Level used to find the sublevel containing the aimed block; when it is null the wrapper goes
     * straight to the original call.
     */
    @Shadow
    @Nullable
    private ClientLevel level;

    @WrapOperation(
            method = "renderLevel",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/client/ClientHooks;onDrawHighlight(Lnet/minecraft/client/renderer/LevelRenderer;Lnet/minecraft/client/Camera;Lnet/minecraft/world/phys/HitResult;Lnet/minecraft/client/DeltaTracker;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;)Z"
            )
    )
    private boolean sableAeronauticsScaling$outlineAtScaledStructure(
            final LevelRenderer context,
            final Camera camera,
            final HitResult target,
            final DeltaTracker deltaTracker,
            final PoseStack poseStack,
            final MultiBufferSource bufferSource,
            final Operation<Boolean> original
    ) {
        // Any hit type other than BLOCK, such as an entity or a miss, skips the scaled path
        // entirely.
        if (camera != null && target != null && target.getType() == HitResult.Type.BLOCK && this.level != null) {
            try {
                // The cast holds because the type was checked as BLOCK just above.
                final BlockPos blockPos = ((BlockHitResult) target).getBlockPos();
                // The pattern match rejects null results and sublevels that are not client
                // sublevels.
                if (Sable.HELPER.getContaining(this.level, blockPos) instanceof ClientSubLevel subLevel) {
                    final Pose3dc pose = subLevel.renderPose();
                    final Vector3dc scale = pose == null ? null : pose.scale();
                    // The comparison is exact, so any deviation from 1.0 on any axis, however
                    // small, counts as scaled.
                    final boolean scaled = scale != null
                            && (scale.x() != 1.0 || scale.y() != 1.0 || scale.z() != 1.0);
                    if (scaled) {
                        sableAeronauticsScaling$drawExactOutline(subLevel, blockPos, pose, camera, poseStack, bufferSource);
                        // Returns true without invoking the original, so the default outline is
                        // not drawn over the transformed one.
                        return true;
                    }
                }
            } catch (final Throwable throwable) {
                SableAeronauticsScaling.LOGGER.debug(
                        "[SableAeronauticsScaling] Failed to redraw scaled structure outline, falling back to default drawing",
                        throwable
                );
            }
        }
        // Reached for unscaled sublevels, blocks outside any sublevel, non-block hits and after
        // any exception.
        return original.call(context, camera, target, deltaTracker, poseStack, bufferSource);
    }

    private static void sableAeronauticsScaling$drawExactOutline(
            final ClientSubLevel subLevel,
            final BlockPos blockPos,
            final Pose3dc pose,
            final Camera camera,
            final PoseStack poseStack,
            final MultiBufferSource bufferSource
    ) {
        // Vertices are emitted relative to the camera position, which is the frame the level pose
        // stack draws in.
        final Vec3 camPos = camera.getPosition();
        final PoseStack.Pose view = poseStack.last();
        final VertexConsumer consumer = bufferSource.getBuffer(RenderType.lines());
        final Vector3d corner = new Vector3d();
        final Vector3d transformed = new Vector3d();
        // Transform all 8 block-cube corners to camera-relative positions first,
        // then emit the 12 edges between them.
        final float[][] pts = new float[8][3];
        // With dx innermost, the running index equals dy*4 + dz*2 + dx. For example, dx=1, dz=1,
        // dy=0 gives index 3.
        int i = 0;
        for (int dy = 0; dy <= 1; dy++) {
            for (int dz = 0; dz <= 1; dz++) {
                for (int dx = 0; dx <= 1; dx++) {
                    // The corner is in the sublevel's own block coordinates; transformPosition
                    // maps it to world space with the pose's rotation, translation and scale.
                    corner.set(blockPos.getX() + dx, blockPos.getY() + dy, blockPos.getZ() + dz);
                    pose.transformPosition(corner, transformed);
                    // The subtraction is done in double before the float cast, so precision is
                    // kept far from the world origin.
                    pts[i][0] = (float) (transformed.x - camPos.x);
                    pts[i][1] = (float) (transformed.y - camPos.y);
                    pts[i][2] = (float) (transformed.z - camPos.z);
                    i++;
                }
            }
        }

        // Corner index = (dy << 2) | (dz << 1) | dx.
        final int[][] edges = {
                {0, 1}, {2, 3}, {4, 5}, {6, 7},
                {0, 2}, {1, 3}, {4, 6}, {5, 7},
                {0, 4}, {1, 5}, {2, 6}, {3, 7},
        };
        // In the edge table, the first four pairs differ only in dx (bit 0), the next four only in
        // dz (bit 1) and the last four only in dy (bit 2), which covers all twelve cube edges.
        final Vector3d dir = new Vector3d();
        for (final int[] edge : edges) {
            final float[] a = pts[edge[0]];
            final float[] b = pts[edge[1]];
            dir.set(b[0] - a[0], b[1] - a[1], b[2] - a[2]);
            final double len = dir.length();
            // An edge shrunk to near zero length, for example by a collapsed scale axis, would
            // divide by about zero when normalised, so it is dropped.
            if (len < 1.0e-6) {
                continue;
            }
            // Both vertices of a segment carry the same unit direction as their normal.
            final float nx = (float) (dir.x / len);
            final float ny = (float) (dir.y / len);
            final float nz = (float) (dir.z / len);
            // Translucent black with alpha 0.4 is written for both endpoints of each segment.
            consumer.addVertex(view, a[0], a[1], a[2])
                    .setColor(0.0f, 0.0f, 0.0f, 0.4f)
                    .setNormal(view, nx, ny, nz);
            consumer.addVertex(view, b[0], b[1], b[2])
                    .setColor(0.0f, 0.0f, 0.0f, 0.4f)
                    .setNormal(view, nx, ny, nz);
        }
    }
}

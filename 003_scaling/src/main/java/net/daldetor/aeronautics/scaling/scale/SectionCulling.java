package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.Map;
import java.util.WeakHashMap;

import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.joml.Vector3d;

/**
 * Frustum and occlusion culling for the sections of scaled structures (render thread only).
 *
 * <p>The projection and the frame's view come from Sable's section pass (each scaled structure's draw sets the view again), so
 * the block-entity pass of unscaled structures tests against this frame's view too. Boxes are world boxes, tested
 * relative to the camera. With culling off, or before a projection was captured, everything counts as visible.
 */
public final class SectionCulling {
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final Matrix4f VIEW_PROJECTION = new Matrix4f();
    private static final FrustumIntersection FRUSTUM = new FrustumIntersection();
    /** Enclosed sections per structure, until sections are recompiled. */
    private static final Map<ClientSubLevel, LongSet> HIDDEN = new WeakHashMap<>();
    private static boolean projectionCaptured;
    private static boolean frustumActive;
    private static double camX;
    private static double camY;
    private static double camZ;

    private SectionCulling() {
    }

    public static void captureProjection(final Matrix4f projection) {
        PROJECTION.set(projection);
        projectionCaptured = true;
    }

    /** Builds the frustum for this draw from the captured projection; false when there is none (everything visible). */
    public static boolean prepareFrustum(final Matrix4f modelView, final double x, final double y, final double z) {
        frustumActive = ScaleConfig.renderCulling() && projectionCaptured;
        if (frustumActive) {
            FRUSTUM.set(PROJECTION.mul(modelView, VIEW_PROJECTION));
            camX = x;
            camY = y;
            camZ = z;
        }
        return frustumActive;
    }

    /** The world box of the structure's plot blocks at the pose; not valid without a plot. */
    public static Bounds structureBounds(final ClientSubLevel subLevel, final Pose3dc pose) {
        final Bounds bounds = new Bounds();
        if (subLevel.getPlot() != null && pose != null) {
            final BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
            bounds.include(pose, box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1);
        }
        return bounds;
    }

    public static boolean boxVisible(final double minX, final double minY, final double minZ, final double maxX, final double maxY,
                                     final double maxZ) {
        return !frustumActive || FRUSTUM.testAab((float) (minX - camX), (float) (minY - camY), (float) (minZ - camZ),
                (float) (maxX - camX), (float) (maxY - camY), (float) (maxZ - camZ));
    }

    /** Whether the section at the plot-space origin, placed by the pose, meets the frustum. */
    public static boolean sectionVisible(final Pose3dc pose, final int originX, final int originY, final int originZ) {
        if (!frustumActive) {
            return true;
        }
        final Bounds box = new Bounds();
        box.include(pose, originX, originY, originZ, originX + 16, originY + 16, originZ + 16);
        return boxVisible(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
    }

    /**
     * The origins (BlockPos.asLong) of the sections walled in by solid blocks on all six sides, which cannot be seen. Null with culling
     * off or the camera inside the structure, where the inner sections may be in sight.
     */
    public static LongSet hiddenSections(final ClientSubLevel subLevel, final Bounds bounds, final double camX, final double camY,
                                         final double camZ, final ObjectList<SectionRenderDispatcher.RenderSection> sections) {
        if (!ScaleConfig.renderCulling() || bounds.valid && camX >= bounds.minX && camX <= bounds.maxX && camY >= bounds.minY
                && camY <= bounds.maxY && camZ >= bounds.minZ && camZ <= bounds.maxZ) {
            return null;
        }
        return HIDDEN.computeIfAbsent(subLevel, key -> {
            final LongSet hidden = new LongOpenHashSet();
            for (final SectionRenderDispatcher.RenderSection section : sections) {
                if (walledIn(key.getLevel(), section.getOrigin())) {
                    hidden.add(section.getOrigin().asLong());
                }
            }
            return hidden;
        });
    }

    /** Forgets the enclosed sections: blocks changed and sections were recompiled. */
    public static void markDirty() {
        HIDDEN.clear();
    }

    /** Whether every block just outside the section's six faces is solid. */
    private static boolean walledIn(final Level level, final BlockPos origin) {
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int face = 0; face < 6; face++) {
            final int axis = face >> 1;
            final int outside = (face & 1) == 0 ? -1 : 16;
            for (int a = 0; a < 16; a++) {
                for (int b = 0; b < 16; b++) {
                    pos.set(origin.getX() + (axis == 0 ? outside : a), origin.getY() + (axis == 1 ? outside : axis == 0 ? a : b),
                            origin.getZ() + (axis == 2 ? outside : b));
                    if (!level.getBlockState(pos).isSolidRender(level, pos)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** A world box, read as fields; valid once it holds a point. */
    public static final class Bounds {
        public boolean valid;
        public double minX = Double.POSITIVE_INFINITY;
        public double minY = Double.POSITIVE_INFINITY;
        public double minZ = Double.POSITIVE_INFINITY;
        public double maxX = Double.NEGATIVE_INFINITY;
        public double maxY = Double.NEGATIVE_INFINITY;
        public double maxZ = Double.NEGATIVE_INFINITY;

        /** Grows the box over the corners of the plot-space box placed by the pose. */
        private void include(final Pose3dc pose, final double x0, final double y0, final double z0, final double x1, final double y1,
                             final double z1) {
            final Vector3d corner = new Vector3d();
            for (int i = 0; i < 8; i++) {
                pose.transformPosition(corner.set((i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1), corner);
                minX = Math.min(minX, corner.x);
                minY = Math.min(minY, corner.y);
                minZ = Math.min(minZ, corner.z);
                maxX = Math.max(maxX, corner.x);
                maxY = Math.max(maxY, corner.y);
                maxZ = Math.max(maxZ, corner.z);
            }
            valid = true;
        }
    }
}

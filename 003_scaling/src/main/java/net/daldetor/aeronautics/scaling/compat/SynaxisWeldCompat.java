package net.daldetor.aeronautics.scaling.compat;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldFaceSnapper;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.daldetor.aeronautics.scaling.ScaleConfig;

import org.joml.Matrix4dc;

/**
 * Optional Synaxis weld compatibility.
 *
 * <p>Subdivides a block face into a grid of weld snap points depending on the
 * structure's scale along the face's two axes:</p>
 *
 * <pre>
 *   points per axis = <b>round(2 * scale) + 1</b>, clamped to [2, 9]; a single point below 1x
 * </pre>
 */
public final class SynaxisWeldCompat {

    /** Tolerance for treating a scale as {@code 1.0}. */
    private static final double UNIT_EPSILON = 1.0 / 10_000.0;

    /** Widest grid ever produced. */
    private static final int MAX_SUBDIVISIONS = 9;

    private static final double SINGLE_POINT_BELOW_SCALE = 1.0;

    /** The smallest scale a marker is drawn at. */
    private static final double MARKER_MIN_SCALE = 1.0 / 16.0;

    /** The scale snap points are currently computed for, one slot per thread. */
    private static final ThreadLocal<double[]> CURRENT_SCALE = ThreadLocal.withInitial(() -> new double[] {1.0, 1.0, 1.0});

    private SynaxisWeldCompat() {
    }

    /** Sets the current scale from a client render view. Null means unscaled. */
    public static void pushView(PhysicsRenderView view) {
        // effectiveScale never returns null, so after a push the grid's state depends only on the
        // measured scale.
        CURRENT_SCALE.set(effectiveScale(view));
    }

    /** Sets the current scale from a client body. Null means unscaled. */
    public static void pushBody(BodyId body) {
        CURRENT_SCALE.set(effectiveScale(renderView(body)));
    }

    /** Clears the scale context back to "unscaled". */
    public static void clear() {
        // A null slot makes subdivisionActive false and makes scaleOn and markerScale read 1.0.
        // This gives the same result as the initial {1,1,1}.
        CURRENT_SCALE.set(null);
    }

    /**
     * No value here means no override, and markerScale then falls back to CURRENT_SCALE.
     */
    private static final ThreadLocal<double[]> MARKER_OVERRIDE = new ThreadLocal<>();

    /** Sets the scale the markers read for {@code body}, taking precedence over the current scale. */
    public static void pushMarkerScale(BodyId body) {
        MARKER_OVERRIDE.set(effectiveScale(renderView(body)));
    }

    /** Clears the marker-only scale state. */
    public static void clearMarkerScale() {
        MARKER_OVERRIDE.remove();
    }

    /**
     * The scale a marker is about to be drawn at, or 1.0
     * when nothing is being scaled.
     */
    public static double markerScale() {
        double[] scale = MARKER_OVERRIDE.get();
        if (scale == null) {
            scale = CURRENT_SCALE.get();
        }
        return markerScale(scale);
    }

    /**
     * Mean scale clamped to at least {@link #MARKER_MIN_SCALE} when below one;
     * 1.0 otherwise or when the scale is missing or not finite.
     */
    public static double markerScale(double[] scale) {
        if (scale == null) {
            return 1.0;
        }
        // Mean of the three axes. Example: {0.5,0.5,0.5} gives 0.5, {0.01,0.01,0.01} is raised to
        // 0.0625, and {0.5,2,2} (mean 1.5) gives 1.0.
        double mean = (scale[0] + scale[1] + scale[2]) / 3.0;
        if (!Double.isFinite(mean) || mean >= 1.0) {
            return 1.0;
        }
        return Math.max(mean, MARKER_MIN_SCALE);
    }

    /** Scale a render view represents, or unscaled when there is none to read. */
    public static double[] effectiveScale(PhysicsRenderView view) {
        if (view == null) {
            return new double[] {1.0, 1.0, 1.0};
        }
        try {
            // In JOML's column-row naming, m00..m02 is column 0. Its length is the body's X scale
            // when the matrix is rotation times scale.
            Matrix4dc matrix = view.bodyToWorld();
            if (matrix == null) {
                return new double[] {1.0, 1.0, 1.0};
            }
            return new double[] {
                    sane(columnLength(matrix.m00(), matrix.m01(), matrix.m02())),
                    sane(columnLength(matrix.m10(), matrix.m11(), matrix.m12())),
                    sane(columnLength(matrix.m20(), matrix.m21(), matrix.m22()))
            };
        } catch (Throwable ignored) {
            // Any failure while reading the view falls back to unscaled rather than breaking
            // rendering.
            return new double[] {1.0, 1.0, 1.0};
        }
    }

    private static PhysicsRenderView renderView(BodyId body) {
        try {
            // Partial tick 1.0. A missing render or any failure gives null, which effectiveScale
            // treats as unscaled.
            return body == null ? null : SynaxisClientPhysics.readRender(body, 1.0F).orElse(null);
        } catch (Throwable failure) {
            return null;
        }
    }

    /** True when the point grid is enabled and the current scale differs from one on any axis. */
    public static boolean subdivisionActive() {
        if (!ScaleConfig.weldPointGridScalesWithStructure()) {
            return false;
        }
        double[] scale = CURRENT_SCALE.get();
        if (scale == null) {
            return false;
        }
        return Math.abs(scale[0] - 1.0) > UNIT_EPSILON
                || Math.abs(scale[1] - 1.0) > UNIT_EPSILON
                || Math.abs(scale[2] - 1.0) > UNIT_EPSILON;
    }

    /** Every snap point on a face at the current scale. */
    public static List<WeldFaceSnapper.FaceSnap> grid(BlockPos pos, Direction face) {
        return grid(pos, face, CURRENT_SCALE.get());
    }

    public static List<WeldFaceSnapper.FaceSnap> grid(BlockPos pos, Direction face, double[] scale) {
        // The two face axes can differ. Example: scale {2,1,3} on an UP face gives u along X with
        // 5 points and v along Z with 7 points.
        int nu = pointsPerAxis(scaleOn(face, true, scale));
        int nv = pointsPerAxis(scaleOn(face, false, scale));
        List<WeldFaceSnapper.FaceSnap> points = new ArrayList<>(nu * nv);
        for (int iv = 0; iv < nv; iv++) {
            // Row-major numbering (v outer, u inner), which matches the index snap computes for
            // the same point.
            double snappedV = ratio(iv, nv);
            for (int iu = 0; iu < nu; iu++) {
                double snappedU = ratio(iu, nu);
                // Raw and snapped coordinates coincide for grid points.
                points.add(create(pos, face, iv * nu + iu, snappedU, snappedV, snappedU, snappedV));
            }
        }
        return List.copyOf(points);
    }

    /** Snaps a world hit to the nearest subdivision point at the current scale. */
    public static WeldFaceSnapper.FaceSnap snap(BlockPos pos, Direction face, Vec3 hit) {
        return snap(pos, face, hit, CURRENT_SCALE.get());
    }

    public static WeldFaceSnapper.FaceSnap snap(BlockPos pos, Direction face, Vec3 hit, double[] scale) {
        int nu = pointsPerAxis(scaleOn(face, true, scale));
        int nv = pointsPerAxis(scaleOn(face, false, scale));
        // Clamping lets hits just outside the face still snap to the edge points. A NaN passes
        // through unchanged, and nearestIndex then picks index 0.
        double u = clamp01(rawU(pos, face, hit));
        double v = clamp01(rawV(pos, face, hit));
        int iu = nearestIndex(u, nu);
        int iv = nearestIndex(v, nv);
        // Keeps the raw clamped u, v alongside the snapped ones. The index follows grid's
        // numbering.
        return create(pos, face, iv * nu + iu, u, v, ratio(iu, nu), ratio(iv, nv));
    }

    private static WeldFaceSnapper.FaceSnap create(BlockPos pos, Direction face, int index,
                                                   double u, double v, double snappedU, double snappedV) {
        return new WeldFaceSnapper.FaceSnap(
                pos,
                face,
                index,
                pointOnFace(pos, face, snappedU, snappedV),
                new Vec3(face.getStepX(), face.getStepY(), face.getStepZ()),
                u,
                v,
                snappedU,
                snappedV
        );
    }

    /**
     * Grid points per axis for a scale: {@code round(2*scale) + 1} clamped to {@code [2, 9]}.
     * A scale below one (or not a number) is a single point.
     */
    public static int pointsPerAxis(double scale) {
        // The negated test also sends NaN to one point. The 0.9999 threshold counts values a hair
        // below 1 as 1. Examples: 1.0 gives 3 points, 1.25 gives 4, and anything from 4.0 upward
        // is capped at 9.
        if (!(scale >= 0.9999)) {
            return 1;
        }
        int count = (int) Math.round(2.0 * scale) + 1;
        if (count < 2) {
            count = 2;
        }
        if (count > MAX_SUBDIVISIONS) {
            count = MAX_SUBDIVISIONS;
        }
        return count;
    }

    private static double ratio(int index, int count) {
        // A single point sits at the face centre. Otherwise points are evenly spaced from 0 to 1,
        // e.g. three points at 0, 0.5 and 1.
        if (count <= 1) {
            return 0.5;
        }
        return (double) index / (count - 1);
    }

    private static int nearestIndex(double value, int count) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            double distance = Math.abs(value - ratio(i, count));
            // The strict comparison resolves ties to the lower index, e.g. 0.5 between two points
            // picks index 0.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private static double clamp01(double value) {
        if (value < 0.0) {
            return 0.0;
        }
        return value > 1.0 ? 1.0 : value;
    }

    private static double scaleOn(Direction face, boolean u, double[] scale) {
        if (scale == null) {
            return 1.0;
        }
        return switch (u ? uAxis(face) : vAxis(face)) {
            case X -> scale[0];
            case Y -> scale[1];
            case Z -> scale[2];
        };
    }

    // U runs along the block's X (N/S/U/D faces) or Z (E/W faces); V runs along Y (N/S/E/W) or Z (U/D).
    private static Direction.Axis uAxis(Direction face) {
        return switch (face) {
            case NORTH, SOUTH, UP, DOWN -> Direction.Axis.X;
            case EAST, WEST -> Direction.Axis.Z;
        };
    }

    private static Direction.Axis vAxis(Direction face) {
        return switch (face) {
            case NORTH, SOUTH, EAST, WEST -> Direction.Axis.Y;
            case UP, DOWN -> Direction.Axis.Z;
        };
    }

    /**
     * Offsets from the block's minimum corner, so a hit on the face yields u, v in [0, 1]. These
     * use the same axes as uAxis and vAxis.
     */
    private static double rawU(BlockPos pos, Direction face, Vec3 hit) {
        return switch (face) {
            case NORTH, SOUTH, UP, DOWN -> hit.x - pos.getX();
            case EAST, WEST -> hit.z - pos.getZ();
        };
    }

    private static double rawV(BlockPos pos, Direction face, Vec3 hit) {
        return switch (face) {
            case NORTH, SOUTH, EAST, WEST -> hit.y - pos.getY();
            case UP, DOWN -> hit.z - pos.getZ();
        };
    }

    private static Vec3 pointOnFace(BlockPos pos, Direction face, double u, double v) {
        double x = pos.getX();
        double y = pos.getY();
        double z = pos.getZ();
        return switch (face) {
            // NORTH, WEST and DOWN lie on the block's minimum plane, the others on the plus-one
            // plane. The u/v layout matches rawU and rawV, so a snapped point lands on the face
            // that was hit.
            case NORTH -> new Vec3(x + u, y + v, z);
            case SOUTH -> new Vec3(x + u, y + v, z + 1.0);
            case WEST -> new Vec3(x, y + v, z + u);
            case EAST -> new Vec3(x + 1.0, y + v, z + u);
            case UP -> new Vec3(x + u, y + 1.0, z + v);
            case DOWN -> new Vec3(x + u, y, z + v);
        };
    }

    private static double columnLength(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    private static double sane(double scale) {
        // A zero, near-zero or non-finite length is treated as unscaled.
        return Double.isFinite(scale) && scale > UNIT_EPSILON ? scale : 1.0;
    }
}

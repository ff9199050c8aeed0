package net.daldetor.aeronautics.scaling.compat;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsSnapshot;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;

import org.joml.Matrix4dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Thread-local pose snapshot of the two bodies of a weld, including their
 * scale, with helpers to map points between model and world space.
 */
public final class SynaxisWeldScaleContext {

    /** A pose with position, orientation, rotation point and per-axis scale. */
    public record Pose(Vector3dc position, Quaterniondc orientation, Vector3dc rotationPoint, Vector3dc scale) {

        public Pose {
            position = position == null ? new Vector3d() : new Vector3d(position);
            // Normalising keeps the quaternion a pure rotation, so its conjugate in worldToModel
            // is its inverse.
            orientation = orientation == null ? new Quaterniond() : new Quaterniond(orientation).normalize();
            rotationPoint = rotationPoint == null ? new Vector3d() : new Vector3d(rotationPoint);
            scale = scale == null ? new Vector3d(1.0) : new Vector3d(scale);
        }

        /** True when the scale differs from one on any axis. */
        public boolean scaled() {
            return Math.abs(scale.x() - 1.0) > 1.0e-4
                    || Math.abs(scale.y() - 1.0) > 1.0e-4
                    || Math.abs(scale.z() - 1.0) > 1.0e-4;
        }

        /** Scales around the rotation point, then rotates and translates into world space. */
        public Vector3d modelToWorld(Vector3dc model) {
            // Scale, then rotate, then translate. worldToModel undoes these in reverse. Example:
            // rotation point 0, scale 2, identity orientation and position (10,0,0) map model
            // (1,0,0) to world (12,0,0) and back.
            Vector3d result = new Vector3d(model).sub(rotationPoint).mul(scale);
            orientation.transform(result);
            result.add(position);
            return result;
        }

        public Vector3d worldToModel(Vector3dc world) {
            Vector3d result = new Vector3d(world).sub(position);
            // Conjugates a copy because JOML's conjugate() mutates in place, which would corrupt
            // the stored orientation.
            new Quaterniond(orientation).conjugate().transform(result);
            result.mul(1.0 / scale.x(), 1.0 / scale.y(), 1.0 / scale.z());
            result.add(rotationPoint);
            return result;
        }
    }

    private record Entry(Pose bodyA, Pose bodyB, Vector3d stage0AnchorWorld) {
    }

    private static final ThreadLocal<Entry> CURRENT = new ThreadLocal<>();

    private SynaxisWeldScaleContext() {
    }

    /** @param stage0 the anchor's world point, or null */
    public static void push(Pose bodyA, Pose bodyB, Vector3dc stage0) {
        // Clears instead of keeping the previous entry, so a half-specified push never leaves
        // another weld's poses readable.
        if (bodyA == null || bodyB == null) {
            clear();
            return;
        }
        CURRENT.set(new Entry(bodyA, bodyB, stage0 == null ? null : new Vector3d(stage0)));
    }

    public static void clear() {
        CURRENT.remove();
    }

    private static Entry entry() {
        return CURRENT.get();
    }

    public static Pose bodyA() {
        Entry entry = entry();
        return entry == null ? null : entry.bodyA();
    }

    public static Pose bodyB() {
        Entry entry = entry();
        return entry == null ? null : entry.bodyB();
    }

    /** A copy of the pushed anchor world point, or null when none was pushed. */
    public static Vector3d stage0AnchorWorld() {
        Entry entry = entry();
        return entry == null || entry.stage0AnchorWorld() == null ? null : new Vector3d(entry.stage0AnchorWorld());
    }

    /** True when either endpoint carries a scale other than one. */
    public static boolean active() {
        Entry entry = entry();
        // push guarantees that both poses in a stored entry are non-null.
        return entry != null && (entry.bodyA().scaled() || entry.bodyB().scaled());
    }

    /**
     * Scale-aware pose of {@code body}: the logical pose of its Sable sub-level
     * found through {@link SubLevelScales}, falling back to the Synaxis physics
     * snapshot. {@code null} when neither is available.
     */
    public static Pose poseOf(ServerLevel level, BodyId body) {
        if (level == null || body == null) {
            return null;
        }
        // Ground has no sub-level and goes straight to the physics snapshot.
        ServerSubLevel subLevel = body.isGround() ? null : SubLevelScales.find(level, body.id());
        if (subLevel != null) {
            try {
                Pose3dc pose = subLevel.logicalPose();
                return new Pose(pose.position(), pose.orientation(), pose.rotationPoint(), pose.scale());
            } catch (Throwable failure) {
                // Fall through to the snapshot path.
                SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Failed to read weld pose", failure);
            }
        }
        // Reached when no sub-level is found or reading its pose threw.
        return poseOfSnapshot(level, body);
    }

    /** Pose from the physics snapshot, with scale taken from its model-to-world matrix. */
    private static Pose poseOfSnapshot(ServerLevel level, BodyId body) {
        PhysicsSnapshot snapshot = SynaxisPhysics.editor().snapshot(level, body).orElse(null);
        if (snapshot == null || snapshot.isEmpty()) {
            return null;
        }
        Matrix4dc modelToWorld = snapshot.modelToWorld();
        if (modelToWorld == null) {
            return null;
        }
        Vector3d scale = new Vector3d(
                columnLength(modelToWorld.m00(), modelToWorld.m10(), modelToWorld.m20()),
                columnLength(modelToWorld.m01(), modelToWorld.m11(), modelToWorld.m21()),
                columnLength(modelToWorld.m02(), modelToWorld.m12(), modelToWorld.m22()));
        Quaterniondc orientation = snapshot.orientation();
        // The centre of mass serves as the rotation point for snapshot poses.
        return new Pose(snapshot.positionWorld(), orientation, snapshot.centerOfMassModel(), scale);
    }

    private static double columnLength(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        // Tiny or non-finite lengths become 1, so worldToModel on a snapshot pose never divides by
        // a near-zero scale.
        return Double.isFinite(length) && length > 1.0e-6 ? length : 1.0;
    }
}

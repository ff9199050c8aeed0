package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Bookkeeping and helpers for constraints attached to scaled structures:
 *
 * <ul>
 *   <li><b>Deduped:</b> one constraint serves both structures on its element, so each is re-aimed once.
 *       Collected with weak references per involved structure, so vanished constraints drop out on their own.</li>
 *   <li><b>Both-or-neither:</b> a constraint counts as plot space only when both anchors have a body.</li>
 *   <li><b>Scale source:</b> a managed first body wins, then a managed second body.</li>
 *   <li><b>Motors follow the scale:</b> motor stiffness and damping are multiplied by a scale-derived factor.</li>
 * </ul>
 */
public final class FallbackConstraints {
    /**
     * Structure uuid → constraints touching it. Weak, so the registry never extends a constraint's life;
     * a vanished constraint just drops out of the sets.
     */
    private static final Map<UUID, Set<FallbackConstraintHook>> BY_BODY = new HashMap<>();

    private FallbackConstraints() {
    }

    // ── registration ────────────────────────────────────────────────────────

    /** Records that this constraint touches these structures. */
    public static synchronized void register(FallbackConstraintHook constraint, ServerSubLevel bodyA, ServerSubLevel bodyB) {
        // A null constraint registers nothing, so it can never be re-aimed or make a structure
        // count as constrained.
        if (constraint == null) {
            return;
        }
        if (bodyA != null) {
            weakSet(bodyA.getUniqueId()).add(constraint);
        }
        // When both anchors are on the same structure object, one entry is enough. The set would
        // ignore the repeat anyway, so this only skips a second lookup.
        if (bodyB != null && bodyB != bodyA) {
            weakSet(bodyB.getUniqueId()).add(constraint);
        }
    }

    /**
     * Callers must hold the class lock, because neither the HashMap nor the WeakHashMap-backed set
     * is thread-safe.
     */
    private static Set<FallbackConstraintHook> weakSet(UUID uuid) {
        // Membership uses the hook's equals and hashCode. Entries disappear once the constraint is
        // otherwise unreachable, but the UUID key stays until forget() runs.
        return BY_BODY.computeIfAbsent(uuid, k -> Collections.newSetFromMap(new WeakHashMap<>()));
    }

    /** Whether this structure currently carries any registered constraint. */
    public static synchronized boolean isConstrained(ServerSubLevel body) {
        if (body == null) {
            return false;
        }
        Set<FallbackConstraintHook> bucket = BY_BODY.get(body.getUniqueId());
        // An empty bucket counts as unconstrained. Cleared weak entries can turn this to false
        // without any unregister call.
        return bucket != null && !bucket.isEmpty();
    }

    /**
     * Re-aims every re-aimable constraint on this structure. Iterates over a snapshot of the set so
     * changes during re-aiming cannot disturb the loop.
     */
    public static synchronized void reaim(ServerSubLevel body) {
        if (body == null) {
            return;
        }
        Set<FallbackConstraintHook> bucket = BY_BODY.get(body.getUniqueId());
        if (bucket == null || bucket.isEmpty()) {
            return;
        }
        for (FallbackConstraintHook constraint : bucket.toArray(FallbackConstraintHook[]::new)) {
            // A failure on one constraint is logged, and the remaining constraints are still
            // re-aimed.
            try {
                if (constraint.sableAeronauticsScaling$isReaimable()) {
                    constraint.sableAeronauticsScaling$reaim();
                }
            } catch (Throwable error) {
                SableAeronauticsScaling.LOGGER.error(
                        "[SableAeronauticsScaling] Failed to re-aim constraints on structure {}", body, error);
            }
        }
    }

    // ── both-or-neither ─────────────────────────────────────────────────────

    /**
     * Both anchors must have a body for their positions to be plot space. A null subLevel means the
     * anchor pose is already world space.
     */
    public static boolean anchorsArePlotSpace(ServerSubLevel bodyA, ServerSubLevel bodyB) {
        return bodyA != null && bodyB != null;
    }

    /** Same rule as above, for callers that only know whether each anchor has a body. */
    public static boolean anchorsArePlotSpace(boolean hasBodyA, boolean hasBodyB) {
        return hasBodyA && hasBodyB;
    }

    // ── arbitration ─────────────────────────────────────────────────────────

    /**
     * Which body a constraint's scale comes from: a managed A first, then a managed B. Null when neither
     * side is managed.
     */
    public static ServerSubLevel scaleSource(ServerSubLevel bodyA, ServerSubLevel bodyB) {
        // A is checked first, so when both sides are managed, A's scale always wins.
        if (bodyA != null && FallbackColliders.isManaged(bodyA)) {
            return bodyA;
        }
        if (bodyB != null && FallbackColliders.isManaged(bodyB)) {
            return bodyB;
        }
        return null;
    }

    // ── motors ──────────────────────────────────────────────────────────────

    /**
     * Force factor for a constraint motor on an object of scale {@code {x, y, z}}. Axis ordinals below 3
     * use the volume divided by the x scale (bounded below by 0.01); the others use the volume times the
     * x scale. Hand-held objects floor the factor at 1. A missing scale or a non-finite result falls back
     * to 1.
     */
    public static double motorFactor(Vector3dc scale, int axisOrdinal, boolean handHeld) {
        if (scale == null) {
            return 1.0;
        }
        double volume = scale.x() * scale.y() * scale.z();
        // Example: scale {2,2,2} gives volume 8, so ordinals 0 to 2 give 8 / 2 = 4 and the others
        // give 8 * 2 = 16. An x scale below 0.01 is divided as 0.01.
        double factor = axisOrdinal < 3 ? volume / Math.max(0.01, scale.x()) : volume * scale.x();
        // An overflow or NaN from extreme scales returns the neutral 1 rather than a non-finite
        // force.
        if (!Double.isFinite(factor)) {
            return 1.0;
        }
        // Example: scale {0.5,0.5,0.5} on an ordinal below 3 gives 0.125 / 0.5 = 0.25, which is
        // raised to 1 when hand-held.
        return handHeld ? Math.max(1.0, factor) : factor;
    }

    /**
     * Returns a new {@code {target, stiffness, damping}} array with stiffness and damping scaled by the
     * factor. A non-finite or non-positive factor is treated as 1.
     */
    public static double[] scaledMotor(double target, double stiffness, double damping, double factor) {
        // A zero factor would remove the motor's stiffness and a negative one would flip its sign,
        // so both fall back to 1.
        double safe = Double.isFinite(factor) && factor > 0.0 ? factor : 1.0;
        return new double[]{target, stiffness * safe, damping * safe};
    }

    // ── misc ────────────────────────────────────────────────────────────────

    /** Drop a removed body so its UUID does not linger in the registry. */
    public static synchronized void forget(UUID body) {
        // Removes the whole bucket, even if constraints are still live for this UUID.
        BY_BODY.remove(body);
    }

    /**
     * An anchor position on a managed body, scaled per axis relative to the body's rotation point.
     * Anchors on any other body pass through untouched.
     */
    public static Vector3dc anchor(Vector3dc pos, PhysicsPipelineBody body) {
        if (body instanceof ServerSubLevel sub && FallbackColliders.isManaged(sub)) {
            Pose3d pose = sub.logicalPose();
            Vector3dc rp = pose.rotationPoint();
            Vector3dc s = pose.scale();
            // Example: rotation point (0,0,0), scale 2 and pos (1,3,0) give (2,6,0). The rotation
            // point itself maps to itself.
            return new Vector3d(
                    rp.x() + s.x() * (pos.x() - rp.x()),
                    rp.y() + s.y() * (pos.y() - rp.y()),
                    rp.z() + s.z() * (pos.z() - rp.z()));
        }
        return pos;
    }

    /**
     * Frames for the two sides of a weld: the relative orientation (identity when null) for the first
     * side, identity for the second.
     */
    public static Quaterniondc[] weldSideFrames(Quaterniondc relativeOrientation) {
        // Copies the orientation, so later changes to the caller's quaternion do not reach the
        // returned frame.
        return new Quaterniondc[] {new Quaterniond(relativeOrientation == null ? new Quaterniond() : relativeOrientation),
                new Quaterniond()};
    }

    /**
     * A frame whose local +X is the given axis. Identity for a null or near-zero vector.
     */
    public static Quaterniondc frameFromAxis(Vector3dc axis) {
        // A squared length of 1e-12 means an axis length of 1e-6.
        if (axis == null || axis.lengthSquared() < 1.0e-12) {
            return new Quaterniond();
        }
        return new Quaterniond().rotationTo(1.0, 0.0, 0.0, axis.x(), axis.y(), axis.z());
    }
}

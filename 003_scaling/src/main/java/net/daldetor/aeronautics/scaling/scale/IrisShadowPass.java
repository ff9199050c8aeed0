package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.daldetor.aeronautics.scaling.ScaleConfig;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3dc;

/**
 * Detects that an Iris shadow pass is running, so small or distant sub-levels can be skipped during it.
 *
 * <p>Iris is optional: the probe is resolved once through {@link MethodHandle}s (probe order: IrisApi
 * instance, then a {@code ShadowRenderingState} static, then the {@code ShadowRenderer} field), and every
 * probe failing degrades to "no shadow pass" rather than erroring.
 */
public final class IrisShadowPass {
    private static boolean resolved = false;
    /** The single probe that answered, or null when none did. */
    @Nullable
    private static MethodHandle probe;

    private IrisShadowPass() {
    }

    /** Whether a shadow pass is being rendered right now. A probe that throws is dropped for good. */
    public static boolean active() {
        // Resolution happens only once. Later calls reuse whatever probe was found, or none.
        if (!resolved) {
            resolve();
        }
        final MethodHandle current = probe;
        if (current == null) {
            return false;
        }
        try {
            return (boolean) current.invoke();
        } catch (final Throwable ignored) {
            // After one throw, active() reports no shadow pass for the rest of the process.
            probe = null;
            return false;
        }
    }

    /**
     * The shadow-pass gate: when culling is enabled, sub-levels below the minimum scale or beyond the
     * configured distance from the camera are skipped, but only while a shadow pass is live.
     */
    public static boolean shouldSkip(Pose3dc pose, double camX, double camY,
            double camZ) {
        if (!ScaleConfig.shadowPassCull()) {
            return false;
        }
        // A sub-level below the minimum scale is skipped during any shadow pass, whatever its
        // distance.
        if (minScale(pose) < ScaleConfig.shadowPassMinScale()) {
            return active();
        }
        final double dx = pose.position().x() - camX;
        final double dy = pose.position().y() - camY;
        final double dz = pose.position().z() - camZ;
        final double threshold = ScaleConfig.shadowPassDistance();
        // Compares squared distances, so a 64-block threshold compares against 4096. At or within
        // the threshold, the sub-level is never skipped.
        if ((dx * dx + dy * dy + dz * dz) <= threshold * threshold) {
            return false;
        }
        return active();
    }

    /** Smallest of the three scale axes; 1 for a null pose. */
    public static double minScale(@Nullable final Pose3dc pose) {
        if (pose == null) {
            return 1.0;
        }
        final Vector3dc scale = pose.scale();
        // With a non-uniform scale, the thinnest axis decides.
        return Math.min(scale.x(), Math.min(scale.y(), scale.z()));
    }

    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        // Set before probing so a failed resolution is not retried on every call.
        resolved = true;
        // The API first; the internal method and field are fallbacks.
        probe = apiProbe();
        if (probe == null) {
            probe = staticBoolean("net.irisshaders.iris.shadows.ShadowRenderingState",
                    "areShadowsCurrentlyBeingRendered");
        }
        if (probe == null) {
            probe = staticGetter("net.irisshaders.iris.shadows.ShadowRenderer", "ACTIVE");
        }
    }

    @Nullable
    private static MethodHandle apiProbe() {
        try {
            final Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            final MethodHandle getInstance = MethodHandles.publicLookup().findStatic(api, "getInstance",
                    MethodType.methodType(api));
            final MethodHandle isShadow = MethodHandles.publicLookup().findVirtual(api, "isRenderingShadowPass",
                    MethodType.methodType(boolean.class));
            // Chains getInstance into isRenderingShadowPass as one no-argument boolean handle, the
            // same shape as the other probes, so active() can invoke any of them alike.
            return MethodHandles.filterReturnValue(getInstance, isShadow);
        } catch (final Throwable absentOrChanged) {
            return null;
        }
    }

    @Nullable
    private static MethodHandle staticBoolean(final String className, final String methodName) {
        try {
            final Class<?> owner = Class.forName(className);
            return MethodHandles.publicLookup().findStatic(owner, methodName,
                    MethodType.methodType(boolean.class));
        } catch (final Throwable absentOrChanged) {
            return null;
        }
    }

    @Nullable
    private static MethodHandle staticGetter(final String className, final String fieldName) {
        try {
            final Class<?> owner = Class.forName(className);
            // publicLookup reaches only public members, so a non-public field also ends as null.
            return MethodHandles.publicLookup().findStaticGetter(owner, fieldName, boolean.class);
        } catch (final Throwable absentOrChanged) {
            return null;
        }
    }
}

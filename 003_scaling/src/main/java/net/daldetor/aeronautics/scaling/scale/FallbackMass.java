package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.mixin.FallbackRapierAccessor;

import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Fallback-path mass upload: reads the assembled {@link MassData} and uploads mass and inertia scaled
 * for constant density, with mass, centre of mass and inertia all taken from one {@link MassData} read. */
public final class FallbackMass {
    private FallbackMass() {
    }

    /**
     * Uploads mass properties for a scaled body. Null or invalid mass data uploads nothing. With block-value
     * scaling off the mass data is uploaded unchanged. Otherwise mass and inertia are scaled by the
     * (for constrained bodies, ratio-limited) scale, while the centre of mass is uploaded as read.
     */
    public static void upload(long handle, int bodyId, MassData massData, Vector3dc scale, boolean constrained) {
        if (massData == null || massData.isInvalid()) {
            return;
        }
        // Block-value scaling off uploads the assembled data through the unscaled accessor, so the
        // centre of mass and inertia are not rebuilt.
        if (!ScaleConfig.scaleBlockValues()) {
            FallbackRapierAccessor.sableAeronauticsScaling$setMassPropertiesFrom(handle, bodyId, massData);
            return;
        }
        // Must choose the same effective scale as massFactor(), or the reported factor would
        // differ from the uploaded mass.
        Vector3dc effective = constrained ? limitRatio(scale) : scale;
        double[] inertia = scaledInertia(massData, effective);
        // The centre of mass is uploaded without scaling.
        Vector3dc com = massData.getCenterOfMass();
        FallbackRapierAccessor.sableAeronauticsScaling$setMassProperties(handle, bodyId,
                scaledMass(massData, effective), new double[] { com.x(), com.y(), com.z() }, inertia);
    }

    /** Uniform scale whose volume ratio is bounded to [1/limit, limit]. Shared by the upload and
     * {@link #massFactor} so they cannot drift. A non-positive limit or scale leaves the scale unchanged. */
    private static Vector3dc limitRatio(Vector3dc scale) {
        double limit = ScaleConfig.constrainedMassRatioLimit();
        // Only x is read, so a non-uniform scale is limited as if it were uniform at x.
        double ratio = scale.x(); // callers pass a uniform ratio
        if (limit <= 0.0 || ratio <= 0.0 || !Double.isFinite(ratio)) {
            return scale;
        }
        double volume = ratio * ratio * ratio;
        // Example: limit 4 and ratio 2 give volume 8, capped to 4, which is cbrt 4 ≈ 1.587 per
        // axis. Ratio 0.5 gives volume 0.125, raised to 0.25, which is about 0.63 per axis.
        double capped = Math.max(1.0 / limit, Math.min(limit, volume));
        // Exact equality means the volume was already inside the bounds, so the original scale
        // object is returned.
        if (capped == volume) {
            return scale;
        }
        double limited = Math.cbrt(capped);
        return new Vector3d(limited, limited, limited);
    }

    /**
     * The factor the upload scales mass by: the volume ratio of the (for constrained bodies,
     * ratio-limited) scale, or 1 when block-value scaling is off.
     */
    public static double massFactor(Vector3dc scale, boolean constrained) {
        if (!ScaleConfig.scaleBlockValues()) {
            return 1.0;
        }
        Vector3dc effective = constrained ? limitRatio(scale) : scale;
        return effective.x() * effective.y() * effective.z();
    }

    /**
     * Scaled mass for one body. Constant density: mass grows with volume, `rawMass x (sx*sy*sz)`. Returns the
     * raw mass unchanged when block-value scaling is off.
     */
    public static double scaledMass(MassData massData, Vector3dc scale) {
        if (!ScaleConfig.scaleBlockValues()) {
            return massData.getMass();
        }
        // Example: uniform scale 2 gives 8 times the raw mass.
        return scale.x() * scale.y() * scale.z() * massData.getMass();
    }

    /** The inertia tensor rebuilt at unit scale. */
    public static double[] rawInertia(MassData massData) {
        return scaledInertia(massData, new Vector3d(1.0, 1.0, 1.0));
    }

    /**
     * Scaled inertia tensor for one body, row-major. The tensor is turned into per-axis second moments
     * (half the trace minus each diagonal entry), each moment is scaled by its axis scales and by the volume
     * (constant density), and the tensor is rebuilt from the scaled moments. Uses unit scale when
     * block-value scaling is off.
     */
    private static double[] scaledInertia(MassData massData, Vector3dc scale) {
        double sxi = scale.x();
        double syi = scale.y();
        double szi = scale.z();
        if (!ScaleConfig.scaleBlockValues()) {
            sxi = syi = szi = 1.0;
        }
        double massScale = sxi * syi * szi;
        Matrix3dc relativeInertia = massData.getInertiaTensor();
        // For an inertia tensor, the second moment along x is (Iyy + Izz - Ixx) / 2, which is
        // halfTrace - Ixx.
        double halfTrace = (relativeInertia.m00() + relativeInertia.m11() + relativeInertia.m22()) * 0.5;
        // Stretching an axis by s multiplies that axis's moment by s squared, on top of the volume
        // mass factor.
        double scaledXX = massScale * sxi * sxi * (halfTrace - relativeInertia.m00());
        double scaledYY = massScale * syi * syi * (halfTrace - relativeInertia.m11());
        double scaledZZ = massScale * szi * szi * (halfTrace - relativeInertia.m22());
        // A product of inertia is the negated cross moment, so the raw cross moment is -m01.
        double scaledXY = massScale * sxi * syi * -relativeInertia.m01();
        double scaledXZ = massScale * sxi * szi * -relativeInertia.m02();
        double scaledYZ = massScale * syi * szi * -relativeInertia.m12();
        double scaledTrace = scaledXX + scaledYY + scaledZZ;
        // Converts back from moments to a tensor: Ixx = Syy + Szz = trace - Sxx, and off-diagonals
        // are -Sxy. Example: uniform scale 2 multiplies the whole tensor by 8 * 4 = 32.
        return new double[] {
                scaledTrace - scaledXX, -scaledXY, -scaledXZ,
                -scaledXY, scaledTrace - scaledYY, -scaledYZ,
                -scaledXZ, -scaledYZ, scaledTrace - scaledZZ };
    }
}

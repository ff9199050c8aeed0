// Stand-in for Sable Scale's ScaledMass: the scaling engine's mass and inertia of a body scaled per axis at constant density.
package dev.sablescale.scale;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import org.joml.Matrix3dc;
import org.joml.Vector3dc;

public final class ScaledMass {
    private ScaledMass() {
    }

    /** Mass grows with the volume. */
    public static double scaledMass(final MassData data, final Vector3dc scale) {
        return data.getMass() * scale.x() * scale.y() * scale.z();
    }

    /**
     * The inertia tensor (row-major) at constant density: the per-axis second moments (half the trace less each diagonal
     * entry, and the products) are scaled by their axes and by the volume, and the tensor is rebuilt from them.
     */
    public static double[] scaledInertia(final MassData data, final Vector3dc scale) {
        final Matrix3dc tensor = data.getInertiaTensor();
        final double[] s = {scale.x(), scale.y(), scale.z()};
        final double volume = s[0] * s[1] * s[2];
        final double halfTrace = (tensor.get(0, 0) + tensor.get(1, 1) + tensor.get(2, 2)) * 0.5;
        final double[][] moments = new double[3][3];
        double trace = 0.0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                moments[i][j] = volume * s[i] * s[j] * (i == j ? halfTrace - tensor.get(i, i) : -tensor.get(j, i));
            }
            trace += moments[i][i];
        }
        final double[] inertia = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                inertia[i * 3 + j] = i == j ? trace - moments[i][i] : -moments[i][j];
            }
        }
        return inertia;
    }
}

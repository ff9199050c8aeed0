// Stand-in for Sable's Rapier3D: the native Rapier calls; the solver is not rebuilt, each body keeps what it is given.
package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3dc;
import org.joml.Vector3dc;

public final class Rapier3D {
    /** Scene handle -> rigid body id -> what the body was given. */
    private static final Map<Long, Map<Integer, Body>> SCENES = new HashMap<>();

    private Rapier3D() {
    }

    /** What one body was given: its chunk sections' shapes, local bounds and mass properties. */
    public static final class Body {
        private final Map<List<Integer>, int[]> chunks = new HashMap<>();
        private int[] localBounds;
        private double mass;
        private double[] centerOfMass;
        private double[] inertia;

        public double mass() {
            return mass;
        }

        public double[] centerOfMass() {
            return centerOfMass;
        }

        /** Row-major 3x3. */
        public double[] inertia() {
            return inertia;
        }
    }

    /** Stand-in helper: the body of the scene, made when first asked for. */
    public static synchronized Body body(final long sceneHandle, final int rigidbodyID) {
        return SCENES.computeIfAbsent(sceneHandle, scene -> new HashMap<>()).computeIfAbsent(rigidbodyID, id -> new Body());
    }

    public static synchronized void addChunk(final long sceneHandle, final int chunkX, final int sectionY, final int chunkZ,
                                             final int[] shapes, final boolean uploadToNative, final int rigidbodyID) {
        body(sceneHandle, rigidbodyID).chunks.put(List.of(chunkX, sectionY, chunkZ), shapes.clone());
    }

    public static synchronized void removeChunk(final long sceneHandle, final int chunkX, final int sectionY, final int chunkZ,
                                                final boolean uploadToNative) {
        for (final Body body : SCENES.getOrDefault(sceneHandle, Map.of()).values()) {
            body.chunks.remove(List.of(chunkX, sectionY, chunkZ));
        }
    }

    public static synchronized void setLocalBounds(final long sceneHandle, final int rigidbodyID, final int minX, final int minY,
                                                   final int minZ, final int maxX, final int maxY, final int maxZ) {
        body(sceneHandle, rigidbodyID).localBounds = new int[] {minX, minY, minZ, maxX, maxY, maxZ};
    }

    public static synchronized void setMassProperties(final long sceneHandle, final int rigidbodyID, final double mass,
                                                      final double[] centerOfMassIn, final double[] principalInertia) {
        final Body body = body(sceneHandle, rigidbodyID);
        body.mass = mass;
        body.centerOfMass = centerOfMassIn.clone();
        body.inertia = principalInertia.clone();
    }

    /** The mass data as it is: mass, centre of mass (origin while there is none) and inertia tensor. */
    public static void setMassPropertiesFrom(final long sceneHandle, final int rigidbodyID, final MassData data) {
        final Vector3dc com = data.getCenterOfMass();
        final Matrix3dc tensor = data.getInertiaTensor();
        final double[] inertia = new double[9];
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                inertia[row * 3 + column] = tensor.get(column, row);
            }
        }
        setMassProperties(sceneHandle, rigidbodyID, data.getMass(),
                com == null ? new double[3] : new double[] {com.x(), com.y(), com.z()}, inertia);
    }
}

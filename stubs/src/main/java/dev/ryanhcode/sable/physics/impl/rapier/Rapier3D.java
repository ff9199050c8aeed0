// Stand-in for Sable's Rapier3D: the native Rapier calls; the solver is not rebuilt, each body keeps what it is given (its chunks, or
// as a kinematic contraption its sections and transform, its bounds, mass and constraints with their frames and motors).
package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.physics.impl.rapier.collider.RapierVoxelColliderData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3dc;
import org.joml.Vector3dc;

public final class Rapier3D {
    /** Scene handle -> rigid body id -> what the body was given. */
    private static final Map<Long, Map<Integer, Body>> SCENES = new HashMap<>();
    /** Scene handle -> constraint handle -> the constraint. */
    private static final Map<Long, Map<Long, Constraint>> CONSTRAINTS = new HashMap<>();
    private static int colliderEntries;
    private static long constraintHandles;

    private Rapier3D() {
    }

    /** What one body was given: its chunk sections' shapes, local bounds and mass properties. */
    public static final class Body {
        private final Map<List<Integer>, int[]> chunks = new HashMap<>();
        private final Map<List<Integer>, int[]> sections = new HashMap<>();
        private final List<Constraint> constraints = new ArrayList<>();
        private int[] localBounds;
        private double[][] transform;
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

        /** Chunk (x, section y, z) -> its 4096 cells, x fastest, then z, then y. */
        public Map<List<Integer>, int[]> chunks() {
            return Collections.unmodifiableMap(chunks);
        }

        /** A kinematic contraption's sections, as {@link #chunks()}. */
        public Map<List<Integer>, int[]> sections() {
            return Collections.unmodifiableMap(sections);
        }

        /** min x, y, z, max x, y, z (inclusive blocks). */
        public int[] localBounds() {
            return localBounds;
        }

        /** A kinematic contraption's last transform: local mass centre, centre-of-mass pose, velocity. */
        public double[][] transform() {
            return transform;
        }

        /** The constraints on the body, oldest first. */
        public List<Constraint> constraints() {
            return Collections.unmodifiableList(constraints);
        }
    }

    /** A joint between two bodies (id 0: the world): its frame on each side and its motors by axis. */
    public static final class Constraint {
        private final double[][] frames = new double[2][];
        private final Map<Integer, double[]> motors = new HashMap<>();

        /** x, y, z, qx, qy, qz, qw of side 0 or 1. */
        public double[] frame(final int side) {
            return frames[side];
        }

        /** target, stiffness, damping, force limit (NaN without one); null while the axis has no motor. */
        public double[] motor(final int axis) {
            return motors.get(axis);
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

    public static synchronized void addKinematicContraptionChunkSection(final long sceneHandle, final int contraptionId, final int sectionX,
                                                                       final int sectionY, final int sectionZ, final int[] data) {
        body(sceneHandle, contraptionId).sections.put(List.of(sectionX, sectionY, sectionZ), data.clone());
    }

    public static synchronized void setKinematicContraptionTransform(final long sceneHandle, final int contraptionId,
                                                                     final double[] localMassCenter, final double[] centerOfMassPose,
                                                                     final double[] velocity) {
        body(sceneHandle, contraptionId).transform = new double[][] {localMassCenter.clone(), centerOfMassPose.clone(), velocity.clone()};
    }

    /** Stand-in helper: drops the body (or kinematic contraption) with what it kept, and its constraints. */
    public static synchronized void removeBody(final long sceneHandle, final int rigidbodyID) {
        final Body body = SCENES.getOrDefault(sceneHandle, Map.of()).get(rigidbodyID);
        if (body != null) {
            SCENES.get(sceneHandle).remove(rigidbodyID);
            CONSTRAINTS.getOrDefault(sceneHandle, Map.of()).values().removeAll(body.constraints);
        }
    }

    /** A new collider entry; {@code fluid} and {@code contactHandler} are not used here. */
    public static synchronized RapierVoxelColliderData createVoxelColliderEntry(final float friction, final double volume,
                                                                               final float restitution, final boolean fluid,
                                                                               final Object contactHandler) {
        return new RapierVoxelColliderData(colliderEntries++, friction, volume, restitution);
    }

    /** Stand-in helper: joins the two bodies (0: the world) at the frames (x, y, z, qx, qy, qz, qw each); the constraint's handle. */
    public static synchronized long addConstraint(final long sceneHandle, final int body1, final int body2, final double[] frame1,
                                                  final double[] frame2) {
        final Constraint constraint = new Constraint();
        constraint.frames[0] = frame1.clone();
        constraint.frames[1] = frame2.clone();
        for (final int id : new int[] {body1, body2}) {
            if (id != 0) {
                body(sceneHandle, id).constraints.add(constraint);
            }
        }
        final long handle = ++constraintHandles;
        CONSTRAINTS.computeIfAbsent(sceneHandle, scene -> new HashMap<>()).put(handle, constraint);
        return handle;
    }

    public static synchronized boolean isConstraintValid(final long sceneHandle, final long handle) {
        return CONSTRAINTS.getOrDefault(sceneHandle, Map.of()).containsKey(handle);
    }

    public static synchronized void setConstraintFrame(final long sceneHandle, final long handle, final int side, final double x,
                                                       final double y, final double z, final double qx, final double qy,
                                                       final double qz, final double qw) {
        CONSTRAINTS.get(sceneHandle).get(handle).frames[side] = new double[] {x, y, z, qx, qy, qz, qw};
    }

    public static synchronized void setConstraintMotor(final long sceneHandle, final long handle, final int axis, final double target,
                                                       final double stiffness, final double damping, final boolean doForce,
                                                       final double forceLimit) {
        CONSTRAINTS.get(sceneHandle).get(handle).motors.put(axis,
                new double[] {target, stiffness, damping, doForce ? forceLimit : Double.NaN});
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

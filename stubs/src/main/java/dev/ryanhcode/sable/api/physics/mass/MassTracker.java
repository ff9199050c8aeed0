// Stand-in for Sable's MassTracker: the mass data of one sub-level, weighed from the blocks added to it and removed from it: each block
// its mass from its physics properties, at its centre; the inertia is the point-mass sum about the centre of mass.
package dev.ryanhcode.sable.api.physics.mass;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassTracker implements MassData {
    private double mass;
    /** The centre of the first block weighed in while nothing had mass; the sums are taken about it, so they stay small. */
    private Vector3d origin;
    /** The sum of m·r and of m·r·rᵀ over the blocks, r from the origin. */
    private final Vector3d moment = new Vector3d();
    private final Matrix3d secondMoment = new Matrix3d().zero();

    @Override
    public double getMass() {
        return mass;
    }

    @Override
    public Vector3dc getCenterOfMass() {
        return mass > 0.0 ? new Vector3d(moment).div(mass).add(origin) : null;
    }

    /** Σ m·(|r|²·E − r·rᵀ), r from the centre of mass; zero while nothing has mass. */
    @Override
    public Matrix3dc getInertiaTensor() {
        if (!(mass > 0.0)) {
            return new Matrix3d().zero();
        }
        final Matrix3d central = new Matrix3d(secondMoment).sub(outer(new Vector3d(moment).div(mass), mass));
        return new Matrix3d().scaling(central.m00() + central.m11() + central.m22()).sub(central);
    }

    /** Weighs the block in. */
    public void addBlock(final BlockPos pos, final BlockState state) {
        weigh(pos, PhysicsBlockPropertyHelper.getMass(state));
    }

    /** Weighs the block out. */
    public void removeBlock(final BlockPos pos, final BlockState state) {
        weigh(pos, -PhysicsBlockPropertyHelper.getMass(state));
    }

    private void weigh(final BlockPos pos, final double blockMass) {
        if (blockMass == 0.0) {
            return;
        }
        final Vector3d center = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        origin = origin == null ? new Vector3d(center) : origin;
        final Vector3d r = center.sub(origin);
        mass += blockMass;
        moment.fma(blockMass, r);
        secondMoment.add(outer(r, blockMass));
        if (mass < 1.0e-9) {
            mass = 0.0;
            origin = null;
            moment.zero();
            secondMoment.zero();
        }
    }

    /** m·r·rᵀ. */
    private static Matrix3d outer(final Vector3dc r, final double m) {
        return new Matrix3d(r.x() * r.x(), r.x() * r.y(), r.x() * r.z(), r.y() * r.x(), r.y() * r.y(), r.y() * r.z(),
                r.z() * r.x(), r.z() * r.y(), r.z() * r.z()).scale(m);
    }
}

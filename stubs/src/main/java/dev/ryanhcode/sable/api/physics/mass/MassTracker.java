// Stand-in for Sable's MassTracker: the mass data of one sub-level, weighed from the blocks added to it (their inertia is not);
// the values may also be set.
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
    private Vector3d centerOfMass;
    private final Matrix3d inertiaTensor = new Matrix3d().zero();

    @Override
    public double getMass() {
        return mass;
    }

    @Override
    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    @Override
    public Matrix3dc getInertiaTensor() {
        return inertiaTensor;
    }

    /** Weighs the block in: its mass, from its physics properties, at its centre; the centre of mass is the weighed mean. */
    public void addBlock(final BlockPos pos, final BlockState state) {
        final double blockMass = PhysicsBlockPropertyHelper.getMass(state);
        if (blockMass > 0.0) {
            final Vector3d center = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5).mul(blockMass);
            centerOfMass = (centerOfMass == null ? center : centerOfMass.mul(mass).add(center)).div(mass + blockMass);
            mass += blockMass;
        }
    }

    public void setMass(final double mass) {
        this.mass = mass;
    }

    public void setCenterOfMass(final Vector3dc centerOfMass) {
        this.centerOfMass = centerOfMass == null ? null : new Vector3d(centerOfMass);
    }

    public void setInertiaTensor(final Matrix3dc inertiaTensor) {
        this.inertiaTensor.set(inertiaTensor);
    }
}

// Stand-in for Sable's RapierVoxelColliderData: one voxel collider entry (the boxes a cell holds, with its friction, volume and
// restitution), referred to by its handle.
package dev.ryanhcode.sable.physics.impl.rapier.collider;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;

public class RapierVoxelColliderData {
    private final int handle;
    private final float friction;
    private final double volume;
    private final float restitution;
    private final List<Vector3d[]> boxes = new ArrayList<>();

    public RapierVoxelColliderData(final int handle, final float friction, final double volume, final float restitution) {
        this.handle = handle;
        this.friction = friction;
        this.volume = volume;
        this.restitution = restitution;
    }

    public int handle() {
        return handle;
    }

    /** Adds a box, corners in cell-local coordinates (0..1). */
    public void addBox(final Vector3d min, final Vector3d max) {
        boxes.add(new Vector3d[] {new Vector3d(min), new Vector3d(max)});
    }
}

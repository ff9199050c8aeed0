// Stand-in for Create's AllShapes: only the crushing wheel collision shape is used.
package com.simibubi.create;

import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AllShapes {
    /** A full block that reaches 6 pixels above, as Create's cuboid(0, 0, 0, 16, 22, 16). */
    public static final VoxelShape CRUSHING_WHEEL_COLLISION_SHAPE = Shapes.box(0, 0, 0, 1, 22 / 16.0, 1);

    private AllShapes() {
    }
}

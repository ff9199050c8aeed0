// Stand-in for Catnip's Iterate: shared arrays to loop over.
package net.createmod.catnip.data;

import net.minecraft.core.Direction;

public final class Iterate {
    public static final boolean[] trueAndFalse = {true, false};
    public static final Direction[] directions = Direction.values();
    public static final Direction[] horizontalDirections = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
    public static final Direction.Axis[] axes = Direction.Axis.values();

    private Iterate() {
    }
}

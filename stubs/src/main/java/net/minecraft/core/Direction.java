// Stand-in for Minecraft's Direction: the six block faces with their axis, sign and unit step.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * Its toString, taken from the enum, gives the constant name (NORTH), unlike Minecraft, where a
 * Direction's toString gives its lower-case name (north).
 */
public enum Direction implements StringRepresentable {
    DOWN(Axis.Y, AxisDirection.NEGATIVE),
    UP(Axis.Y, AxisDirection.POSITIVE),
    NORTH(Axis.Z, AxisDirection.NEGATIVE),
    SOUTH(Axis.Z, AxisDirection.POSITIVE),
    WEST(Axis.X, AxisDirection.NEGATIVE),
    EAST(Axis.X, AxisDirection.POSITIVE);

    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(final Axis axis, final AxisDirection axisDirection) {
        this.axis = axis;
        this.axisDirection = axisDirection;
        final int step = axisDirection.getStep();
        this.normal = new Vec3i(axis == Axis.X ? step : 0, axis == Axis.Y ? step : 0, axis == Axis.Z ? step : 0);
    }

    public static Direction get(final AxisDirection axisDirection, final Axis axis) {
        for (final Direction direction : values()) {
            if (direction.axis == axis && direction.axisDirection == axisDirection) {
                return direction;
            }
        }
        // The message shows the enum constant names (POSITIVE X), unlike Minecraft, whose
        // AxisDirection and Axis print their own names there.
        throw new IllegalArgumentException("No such direction: " + axisDirection + " " + axis);
    }

    /** The direction whose normal has the largest dot product with (x, y, z); NORTH for a zero vector, as in Minecraft. */
    public static Direction getNearest(final double x, final double y, final double z) {
        Direction nearest = NORTH;
        double best = Float.MIN_VALUE;
        for (final Direction direction : values()) {
            final double dot = x * direction.normal.getX() + y * direction.normal.getY() + z * direction.normal.getZ();
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    public static Direction getNearest(final float x, final float y, final float z) {
        return getNearest((double) x, y, z);
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    public Direction getOpposite() {
        return get(axisDirection == AxisDirection.POSITIVE ? AxisDirection.NEGATIVE : AxisDirection.POSITIVE, axis);
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Its toString gives the constant name (X), unlike Minecraft, where an Axis prints its
     * lower-case name.
     */
    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public double choose(final double x, final double y, final double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String getSerializedName() {
            return getName();
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(final int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }
}

// Stand-in for Minecraft's DirectionProperty: an enum property over some directions.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(final String name, final List<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty create(final String name, final Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }
}

// Stand-in for Minecraft's Property: a named block-state property with its possible values (equal by name, class and values).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Objects;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(final String name, final Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** In a fixed order; the first is a fresh state's value. */
    public abstract Collection<T> getPossibleValues();

    @Override
    public boolean equals(final Object o) {
        return o instanceof Property<?> other && name.equals(other.name) && clazz == other.clazz
                && getPossibleValues().equals(other.getPossibleValues());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, clazz, getPossibleValues());
    }

    @Override
    public String toString() {
        return name;
    }
}

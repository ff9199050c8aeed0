// Stand-in for Minecraft's StateDefinition: the properties of an owner (a block) and its states, made on demand, one per value map.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    /** Makes the state of {@code owner} with the given (unmodifiable) property values. */
    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private final O owner;
    private final List<Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(final O owner, final List<Property<?>> properties, final Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    /** The state with each property at its first possible value. */
    public S any() {
        final Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (final Property<?> property : properties) {
            values.put(property, property.getPossibleValues().iterator().next());
        }
        return getState(values);
    }

    /** The one state with exactly these values (every property of this definition set to one of its possible values). */
    public S getState(final Map<Property<?>, Comparable<?>> values) {
        if (!values.keySet().equals(Set.copyOf(properties))) {
            throw new IllegalArgumentException("Values " + values + " do not match properties " + properties + " of " + owner);
        }
        final Map<Property<?>, Comparable<?>> key = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        return states.computeIfAbsent(key, k -> factory.create(owner, k));
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(final O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(final Property<?>... properties) {
            for (final Property<?> property : properties) {
                if (this.properties.putIfAbsent(property.getName(), property) != null) {
                    throw new IllegalArgumentException(owner + " already has a property named " + property.getName());
                }
            }
            return this;
        }

        public StateDefinition<O, S> create(final Factory<O, S> factory) {
            return new StateDefinition<>(owner, List.copyOf(properties.values()), factory);
        }
    }
}

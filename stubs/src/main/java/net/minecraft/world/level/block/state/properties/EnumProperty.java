// Stand-in for Minecraft's EnumProperty: a block-state property over (some of) an enum's constants.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    /**
     * Any list is taken here, while Minecraft throws for an empty list or repeated serialized
     * names.
     */
    protected EnumProperty(final String name, final Class<T> clazz, final List<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(final String name, final Class<T> clazz) {
        return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants()));
    }

    @SafeVarargs
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(final String name, final Class<T> clazz,
                                                                                  final T... values) {
        return new EnumProperty<>(name, clazz, List.of(values));
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }
}

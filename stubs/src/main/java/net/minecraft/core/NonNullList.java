// Stand-in for Minecraft's NonNullList: a list that refuses null; fixed-size (filled with a default) or growing.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    protected NonNullList(final List<E> list) {
        this.list = list;
    }

    /** A growing list. */
    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>());
    }

    /** A fixed-size list of {@code size} elements, each the default value (which must not be null). */
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(final int size, final E defaultValue) {
        Objects.requireNonNull(defaultValue);
        final Object[] elements = new Object[size];
        Arrays.fill(elements, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) elements));
    }

    @Override
    public E get(final int index) {
        return list.get(index);
    }

    @Override
    public E set(final int index, final E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public void add(final int index, final E value) {
        list.add(index, Objects.requireNonNull(value));
    }

    @Override
    public E remove(final int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }
}

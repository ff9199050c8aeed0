// Stand-in for Minecraft's Holder: a reference to a value, here one that is registered under a key (with the tags it is
// in), or a direct one that no registry holds.
package net.minecraft.core;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** Whether the value is in the tag. */
    boolean is(TagKey<T> tag);

    /** Whether the value is the one registered under the key. */
    boolean is(ResourceKey<T> key);

    static <T> Holder<T> direct(final T value) {
        return new Direct<>(value);
    }

    /** A value held by no registry: it is in no tag. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean is(final TagKey<T> tag) {
            return false;
        }

        @Override
        public boolean is(final ResourceKey<T> key) {
            return false;
        }
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        /**
         * Empty until bindTags, so is(tag) gives false here; Minecraft throws while a reference's
         * tags are not bound.
         */
        private Set<TagKey<T>> tags = Set.of();

        public Reference(final ResourceKey<T> key, final T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(final TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public boolean is(final ResourceKey<T> key) {
            return this.key.equals(key);
        }

        /** The tags the value is in, as the data loaded at server start says (replacing the former ones). */
        public void bindTags(final Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}

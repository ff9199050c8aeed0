// Stand-in for Minecraft's ListTag: a saved list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public boolean add(final Tag tag) {
        return tags.add(tag);
    }

    public int size() {
        return tags.size();
    }

    public Tag get(final int index) {
        return tags.get(index);
    }

    /** The compound at the index; a new empty one when the tag there is not a compound. */
    public CompoundTag getCompound(final int index) {
        return tags.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** A deep copy: nested compounds and lists are copied, the other values are immutable. */
    public ListTag copy() {
        final ListTag copy = new ListTag();
        tags.forEach(tag -> copy.tags.add(CompoundTag.copyOf(tag)));
        return copy;
    }
}

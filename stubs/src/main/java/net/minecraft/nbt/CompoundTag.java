// Stand-in for Minecraft's CompoundTag: named tags, with typed getters that answer 0/""/empty for a missing key.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /** A number, boolean (a byte) or string, with its type id. */
    private record ValueTag(Object value, byte getId) implements Tag {
    }

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean contains(final String key) {
        return tags.containsKey(key);
    }

    public boolean contains(final String key, final int type) {
        final Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        final int id = tag.getId();
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    public Tag get(final String key) {
        return tags.get(key);
    }

    public Tag put(final String key, final Tag tag) {
        return tags.put(key, tag);
    }

    public void remove(final String key) {
        tags.remove(key);
    }

    public void putDouble(final String key, final double value) {
        tags.put(key, new ValueTag(value, (byte) TAG_DOUBLE));
    }

    public void putString(final String key, final String value) {
        tags.put(key, new ValueTag(value, (byte) TAG_STRING));
    }

    public double getDouble(final String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof Number n ? n.doubleValue() : 0.0;
    }

    public String getString(final String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof String s ? s : "";
    }

    /** The compound under the key; a new empty one (not stored) when there is none. */
    public CompoundTag getCompound(final String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}

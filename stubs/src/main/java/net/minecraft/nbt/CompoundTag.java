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

    public Tag put(final String key, final Tag tag) {
        return tags.put(key, tag);
    }

    public void remove(final String key) {
        tags.remove(key);
    }

    public void putBoolean(final String key, final boolean value) {
        tags.put(key, new ValueTag((byte) (value ? 1 : 0), (byte) TAG_BYTE));
    }

    public void putInt(final String key, final int value) {
        tags.put(key, new ValueTag(value, (byte) TAG_INT));
    }

    public void putLong(final String key, final long value) {
        tags.put(key, new ValueTag(value, (byte) TAG_LONG));
    }

    public void putFloat(final String key, final float value) {
        tags.put(key, new ValueTag(value, (byte) TAG_FLOAT));
    }

    public void putDouble(final String key, final double value) {
        tags.put(key, new ValueTag(value, (byte) TAG_DOUBLE));
    }

    public void putString(final String key, final String value) {
        tags.put(key, new ValueTag(value, (byte) TAG_STRING));
    }

    /** A numeric tag read as a byte and compared with 0, as Minecraft does. */
    public boolean getBoolean(final String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof Number n && n.byteValue() != 0;
    }

    public int getInt(final String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(final String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof Number n ? n.longValue() : 0L;
    }

    public float getFloat(final String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof Number n ? n.floatValue() : 0.0F;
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

    /** The list under the key if its elements are of the type (or it is empty); a new empty one (not stored) otherwise. */
    public ListTag getList(final String key, final int type) {
        return tags.get(key) instanceof ListTag list && (list.size() == 0 || list.get(0).getId() == type) ? list : new ListTag();
    }

    /** A deep copy: nested compounds and lists are copied, the other values are immutable. */
    public CompoundTag copy() {
        final CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, copyOf(tag)));
        return copy;
    }

    static Tag copyOf(final Tag tag) {
        return tag instanceof CompoundTag compound ? compound.copy() : tag instanceof ListTag list ? list.copy() : tag;
    }
}

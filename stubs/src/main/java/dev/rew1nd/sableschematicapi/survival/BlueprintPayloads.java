// Stand-in for Sable Schematic API's BlueprintPayloads: a blueprint as gzip-compressed bytes (its sub-levels' ids, offsets and extra data).
package dev.rew1nd.sableschematicapi.survival;

import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.joml.Vector3d;

public final class BlueprintPayloads {
    /** The tag types a CompoundTag holds, compound first (a numeric check would match any number). */
    private static final int[] TYPES = {Tag.TAG_COMPOUND, Tag.TAG_STRING, Tag.TAG_DOUBLE, Tag.TAG_FLOAT, Tag.TAG_LONG, Tag.TAG_INT, Tag.TAG_BYTE};

    private BlueprintPayloads() {
    }

    public static byte[] writeCompressed(final SableBlueprint blueprint) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            out.writeInt(blueprint.subLevels().size());
            for (final SableBlueprint.SubLevelData data : blueprint.subLevels()) {
                out.writeInt(data.id());
                out.writeDouble(data.offset().x());
                out.writeDouble(data.offset().y());
                out.writeDouble(data.offset().z());
                writeCompound(out, data.extraData());
            }
        }
        return bytes.toByteArray();
    }

    public static SableBlueprint readCompressed(final byte[] compressed) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(compressed)))) {
            final List<SableBlueprint.SubLevelData> subLevels = new ArrayList<>();
            for (int left = in.readInt(); left > 0; left--) {
                subLevels.add(new SableBlueprint.SubLevelData(in.readInt(),
                        new Vector3d(in.readDouble(), in.readDouble(), in.readDouble()), readCompound(in)));
            }
            return new SableBlueprint(subLevels);
        }
    }

    /** As NBT lays a compound out: each entry's type, name and value, then a 0. */
    private static void writeCompound(final DataOutputStream out, final CompoundTag tag) throws IOException {
        for (final String key : tag.getAllKeys()) {
            int type = 0;
            for (int i = 0; type == 0; i++) {
                type = tag.contains(key, TYPES[i]) ? TYPES[i] : 0;
            }
            out.writeByte(type);
            out.writeUTF(key);
            switch (type) {
                case Tag.TAG_COMPOUND -> writeCompound(out, tag.getCompound(key));
                case Tag.TAG_STRING -> out.writeUTF(tag.getString(key));
                case Tag.TAG_DOUBLE -> out.writeDouble(tag.getDouble(key));
                case Tag.TAG_FLOAT -> out.writeFloat(tag.getFloat(key));
                case Tag.TAG_LONG -> out.writeLong(tag.getLong(key));
                case Tag.TAG_INT -> out.writeInt(tag.getInt(key));
                default -> out.writeBoolean(tag.getBoolean(key));
            }
        }
        out.writeByte(0);
    }

    private static CompoundTag readCompound(final DataInputStream in) throws IOException {
        final CompoundTag tag = new CompoundTag();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            final String key = in.readUTF();
            switch (type) {
                case Tag.TAG_COMPOUND -> tag.put(key, readCompound(in));
                case Tag.TAG_STRING -> tag.putString(key, in.readUTF());
                case Tag.TAG_DOUBLE -> tag.putDouble(key, in.readDouble());
                case Tag.TAG_FLOAT -> tag.putFloat(key, in.readFloat());
                case Tag.TAG_LONG -> tag.putLong(key, in.readLong());
                case Tag.TAG_INT -> tag.putInt(key, in.readInt());
                default -> tag.putBoolean(key, in.readBoolean());
            }
        }
        return tag;
    }
}

// Stand-in for Sable's SableNBTUtils: writes and reads vectors and poses as NBT.
package dev.ryanhcode.sable.util;

import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.nbt.CompoundTag;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SableNBTUtils {
    private SableNBTUtils() {
    }

    public static CompoundTag writeVector3d(final Vector3dc vector) {
        final CompoundTag tag = new CompoundTag();
        tag.putDouble("x", vector.x());
        tag.putDouble("y", vector.y());
        tag.putDouble("z", vector.z());
        return tag;
    }

    public static Vector3d readVector3d(final CompoundTag tag) {
        return new Vector3d(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
    }

    /** Position, orientation and rotation point; Sable itself keeps no scale in a saved pose. */
    public static CompoundTag writePose3d(final Pose3d pose) {
        final CompoundTag tag = new CompoundTag();
        tag.put("position", writeVector3d(pose.position()));
        final CompoundTag orientation = new CompoundTag();
        orientation.putDouble("x", pose.orientation().x());
        orientation.putDouble("y", pose.orientation().y());
        orientation.putDouble("z", pose.orientation().z());
        orientation.putDouble("w", pose.orientation().w());
        tag.put("orientation", orientation);
        tag.put("rotation_point", writeVector3d(pose.rotationPoint()));
        return tag;
    }

    public static Pose3d readPose3d(final CompoundTag tag) {
        final Pose3d pose = new Pose3d();
        pose.position().set(readVector3d(tag.getCompound("position")));
        final CompoundTag orientation = tag.getCompound("orientation");
        if (orientation.contains("w")) {
            pose.orientation().set(orientation.getDouble("x"), orientation.getDouble("y"), orientation.getDouble("z"), orientation.getDouble("w"));
        }
        pose.rotationPoint().set(readVector3d(tag.getCompound("rotation_point")));
        return pose;
    }
}

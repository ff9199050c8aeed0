/*
 * writePose3d's returned tag gets one extra compound entry holding the scale. readPose3d's
 * returned pose has its scale vector overwritten when that entry is present and valid. Tags
 * without the entry keep whatever scale readPose3d produced.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.util.SableNBTUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Saves the pose's scale alongside the written pose and restores it on load
 * when it is finite, positive and uniform.
 */
@Mixin(value = SableNBTUtils.class, remap = false)
public abstract class PoseScalePersistenceMixin {
    @Inject(method = "writePose3d", at = @At("RETURN"), require = 1)
    private static void saveScale(final Pose3d pose, final CallbackInfoReturnable<CompoundTag> cir) {
        cir.getReturnValue().put("sablescale:scale", SableNBTUtils.writeVector3d(pose.scale()));
    }

    @Inject(method = "readPose3d", at = @At("RETURN"), require = 1)
    private static void loadScale(final CompoundTag tag, final CallbackInfoReturnable<Pose3d> cir) {
        // The scale is written as a compound by writeVector3d, so the type check is TAG_COMPOUND.
        if (!tag.contains("sablescale:scale", Tag.TAG_COMPOUND)) {
            return;
        }
        final Vector3d scale = SableNBTUtils.readVector3d(tag.getCompound("sablescale:scale"));
        // (2, 2, 2) is accepted. (2, 1, 2), zero, negative or NaN values are rejected and leave
        // the loaded pose's scale unchanged.
        if (Double.isFinite(scale.x) && scale.x > 0.0 && scale.x == scale.y && scale.x == scale.z) {
            cir.getReturnValue().scale().set(scale);
        }
    }
}

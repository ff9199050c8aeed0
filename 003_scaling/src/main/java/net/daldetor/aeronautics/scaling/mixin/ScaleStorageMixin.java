/*
 * Carries a sub-level's scale through save and load. Before a serialized tag is parsed or fully
 * loaded, a scale stored under the older user data key is copied into the pose compound under the
 * engine's key. After a full load, the sub-level's current scale is written back through
 * SubLevelScales.store. Both HEAD hooks share one migration routine, and a second pass on the same
 * tag does nothing because it finds the pose key already present.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;
import dev.ryanhcode.sable.util.SableNBTUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.scale.ScaleMath;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SubLevelSerializer.class, remap = false)
public abstract class ScaleStorageMixin {
    @Unique
    private static void scaleui$migrate(final CompoundTag tag) {
        final CompoundTag pose = tag.getCompound("pose");
        final CompoundTag user = tag.getCompound("user_data");
        if (pose.contains("sablescale:scale", Tag.TAG_COMPOUND) ||
                !user.contains("SableAeronauticsScaling_Scale", Tag.TAG_ANY_NUMERIC)) {
            return;
        }
        final double scale = user.getDouble("SableAeronauticsScaling_Scale");
        if (!Double.isFinite(scale) || scale <= 0.0) {
            return;
        }
        pose.put("sablescale:scale",
                SableNBTUtils.writeVector3d(new Vector3d(ScaleMath.clamp(scale))));
        // getCompound returns a fresh detached compound when pose is absent, so pose must be put
        // back for the new key to reach the tag.
        tag.put("pose", pose);
    }

    @Inject(method = "fromData", at = @At("HEAD"), require = 1)
    private static void beforeRead(final CompoundTag tag,
                                   final CallbackInfoReturnable<SubLevelData> cir) {
        scaleui$migrate(tag);
    }

    @Inject(method = "fullyLoad", at = @At("HEAD"), require = 1)
    private static void beforeLoad(final ServerLevel level,
                                   final SubLevelData data,
                                   final CallbackInfoReturnable<ServerSubLevel> cir) {
        scaleui$migrate(data.fullTag());
    }

    @Inject(method = "fullyLoad", at = @At("RETURN"), require = 1)
    private static void afterLoad(final ServerLevel level,
                                  final SubLevelData data,
                                  final CallbackInfoReturnable<ServerSubLevel> cir) {
        final ServerSubLevel loaded = cir.getReturnValue();
        if (loaded != null) {
            SubLevelScales.store(loaded, SubLevelScales.current(loaded));
        }
    }
}

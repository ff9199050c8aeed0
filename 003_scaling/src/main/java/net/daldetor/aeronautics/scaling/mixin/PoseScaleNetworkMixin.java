/*
 * Carries the pose scale through the pose sync as three extra doubles. The write and read hooks
 * must stay symmetric: both place the doubles after every stock field, in x, y, z order, so any
 * change on one side has to be matched on the other. On the client the received scale is copied
 * onto the sub-level's logical pose and, when it differs, into the scale cache, before the
 * bounding box is recomputed.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.network.SubLevelPosePacket;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.daldetor.aeronautics.scaling.scale.ScaleMath;
import net.daldetor.aeronautics.scaling.scale.ScaleValueCache;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries the pose's scale in Sable's pose sync to clients: it is written after the pose, read back into it, and the client's
 * sub-level takes it, as does the client's scale cache, so the per-tick scale ({@code ClientSubLevelScaleMixin}) keeps it.
 */
@Mixin(value = SubLevelPosePacket.class, remap = false)
public abstract class PoseScaleNetworkMixin {

    /**
     * At TAIL, so the three doubles follow all of Sable's own fields and the stock layout ahead of
     * them is unchanged.
     */
    @Inject(method = "write", at = @At("TAIL"))
    private static void sableAeronauticsScaling$writeScale(final FriendlyByteBuf buffer, final SubLevelPosePacket packet,
                                                           final CallbackInfo ci) {
        final Vector3dc scale = packet.pose().scale();
        buffer.writeDouble(scale.x()).writeDouble(scale.y()).writeDouble(scale.z());
    }

    /**
     * At RETURN the stock read has consumed its fields, so the buffer sits exactly at the three
     * doubles the write hook appended.
     */
    @Inject(method = "read", at = @At("RETURN"))
    private static void sableAeronauticsScaling$readScale(final FriendlyByteBuf buffer,
                                                          final CallbackInfoReturnable<SubLevelPosePacket> cir) {
        cir.getReturnValue().pose().scale().set(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    /**
     * Replaces the bounding-box update in handle, so the scale is set first and the box recomputed
     * right after covers the scaled size.
     */
    @Redirect(
            method = "handle",
            at = @At(value = "INVOKE", target = "Ldev/ryanhcode/sable/sublevel/ClientSubLevel;updateBoundingBox()V")
    )
    private static void sableAeronauticsScaling$applyScale(final ClientSubLevel subLevel, final SubLevelPosePacket packet,
                                                           final IPayloadContext context) {
        final Vector3dc scale = packet.pose().scale();
        subLevel.logicalPose().scale().set(scale);
        // Only the x component is compared and stored, and the cache is written only when it
        // really changed.
        if (!ScaleMath.same(ScaleValueCache.get(subLevel.getUniqueId()), scale.x())) {
            ScaleValueCache.set(subLevel.getUniqueId(), scale.x());
        }
        // The box is recomputed last so that it sees the new scale.
        subLevel.updateBoundingBox();
    }
}

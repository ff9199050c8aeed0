package net.daldetor.aeronautics.scaling.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.Entity;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.client.ContraptionScaleLookup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales the rendering of a contraption entity by the scale of the structure containing it.
 *
 * <p>At the start of {@code applyLocalTransforms}, the pose stack is scaled by
 * {@link ContraptionScaleLookup#containingScale}; a scale of 1 leaves it untouched. The mixin
 * targets the concrete contraption entity classes.
 */
@Mixin(targets = {
        "com.simibubi.create.content.contraptions.ControlledContraptionEntity",
        "com.simibubi.create.content.contraptions.OrientedContraptionEntity",
        "com.simibubi.create.content.contraptions.gantry.GantryContraptionEntity",
        "dev.eriksonn.aeronautics.content.blocks.propeller.bearing.contraption.PropellerBearingContraptionEntity",
        "rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity"
}, remap = false, priority = 1100)
public abstract class CreateContraptionRenderScaleMixin {

    /**
     * Scales the whole transform stack before the entity's own local transforms are applied.
     */
    @Inject(method = "applyLocalTransforms(Lcom/mojang/blaze3d/vertex/PoseStack;F)V",
            at = @At("HEAD"), require = 0)
    private void sableAeronauticsScaling$scaleCarriedContraption(
            PoseStack poseStack, float partialTicks, CallbackInfo ci) {
        // require = 0: the targets are named by string, and a listed class without this method is
        // skipped instead of failing.
        try {
            double scale = ContraptionScaleLookup.containingScale((Entity) (Object) this);
            // This is an exact comparison that only skips the no-op. A value like 1.0000001 still
            // scales the stack.
            if (scale != 1.0) {
                // PoseStack takes floats. For example, a containing scale of 2.0 scales all three
                // axes by 2, so the contraption renders twice as large.
                poseStack.scale((float) scale, (float) scale, (float) scale);
            }
        } catch (Throwable throwable) {
            // Losing one frame's scale beats an exception escaping into the renderer.
            SableAeronauticsScaling.LOGGER.debug(
                    "[SableAeronauticsScaling] Could not scale a carried Create contraption", throwable);
        }
    }
}

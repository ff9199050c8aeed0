package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.network.packets.contraption_diagram.DiagramDataPacket;

import net.daldetor.aeronautics.scaling.scale.DiagramMass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the mass Simulated's Contraption Diagram displays.
 *
 * <p>While {@code DiagramEntity.makeDiagramDataPacket} runs, the sub-level being packaged is kept in a
 * thread-local, and the first two {@link MassData#getMass()} reads are multiplied by
 * {@link DiagramMass#displayFactor} for that sub-level. Physics mass is not changed; if computing the
 * factor fails, the raw mass is returned.
 */
@Mixin(targets = "dev.simulated_team.simulated.content.entities.diagram.DiagramEntity", remap = false)
public abstract class DiagramMassScaleMixin {

    /**
     * One target descriptor shared by both getMass redirects.
     */
    private static final String GET_MASS = "Ldev/ryanhcode/sable/api/physics/mass/MassData;getMass()D";

    /** The body currently being packaged, visible to the {@code getMass} redirects inside. */
    @Unique
    private static final ThreadLocal<ServerSubLevel> SABLE_AERONAUTICS_SCALING_DIAGRAM_BODY = new ThreadLocal<>();

    @Inject(method = "makeDiagramDataPacket", at = @At("HEAD"), require = 0)
    private static void sableAeronauticsScaling$captureDiagramBody(
            ServerSubLevel subLevel, CallbackInfoReturnable<DiagramDataPacket> cir) {
        // Set at HEAD so the redirects, which run on this thread during the same call, see the
        // sub-level being packaged.
        SABLE_AERONAUTICS_SCALING_DIAGRAM_BODY.set(subLevel);
    }

    @Inject(method = "makeDiagramDataPacket", at = @At("RETURN"), require = 0)
    private static void sableAeronauticsScaling$clearDiagramBody(
            ServerSubLevel subLevel, CallbackInfoReturnable<DiagramDataPacket> cir) {
        // Cleared at RETURN so a later call on this thread cannot see the previous body. An
        // exception leaving makeDiagramDataPacket skips this, and the value stays until the next
        // HEAD overwrites it.
        SABLE_AERONAUTICS_SCALING_DIAGRAM_BODY.remove();
    }

    /**
     * Ordinals 0 and 1 pick the first and second getMass calls in the method; any later call keeps
     * the raw mass. If the call order changes, a different read gets scaled.
     */
    @Redirect(
            method = "makeDiagramDataPacket",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = GET_MASS,
                    ordinal = 0))
    private static double sableAeronauticsScaling$scaleDiagramMassReadout(MassData massData) {
        return sableAeronauticsScaling$scaledMass(massData);
    }

    /**
     * Second getMass call; it is scaled the same way as the first.
     */
    @Redirect(
            method = "makeDiagramDataPacket",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = GET_MASS,
                    ordinal = 1))
    private static double sableAeronauticsScaling$scaleDiagramMassArrow(MassData massData) {
        return sableAeronauticsScaling$scaledMass(massData);
    }

    /**
     * The raw mass multiplied by the display factor of the body being packaged; the raw mass if that fails.
     */
    @Unique
    private static double sableAeronauticsScaling$scaledMass(MassData massData) {
        // The mass is read outside the try, so the fallback returns the same raw value without
        // calling getMass again.
        double mass = massData.getMass();
        try {
            // If no body was captured, get() returns null, which is passed on as is. For example,
            // a mass of 1000 with a factor of 8 is shown as 8000.
            return mass * DiagramMass.displayFactor(SABLE_AERONAUTICS_SCALING_DIAGRAM_BODY.get());
        } catch (Throwable t) {
            return mass;
        }
    }
}

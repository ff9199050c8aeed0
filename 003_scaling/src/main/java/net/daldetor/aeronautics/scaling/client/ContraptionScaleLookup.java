package net.daldetor.aeronautics.scaling.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.entity.Entity;

import org.joml.Vector3dc;

/**
 * Client-side contraption scale helper.
 */
public final class ContraptionScaleLookup {
    private ContraptionScaleLookup() {
    }

    /** Scale of the sub-level containing the entity (render pose first, logical pose otherwise); 1 outside any contraption. */
    public static double containingScale(Entity entity) {
        if (entity == null) return 1.0D;
        SubLevel subLevel = Sable.HELPER.getContaining(entity);
        if (subLevel == null) return 1.0D;
        Pose3dc pose = null;
        // Client sub-levels prefer the render pose; other sub-levels, or a null render pose, fall
        // back to the logical pose.
        if (subLevel instanceof ClientSubLevel clientSubLevel) {
            pose = clientSubLevel.renderPose();
        }
        if (pose == null) pose = subLevel.logicalPose();
        if (pose == null) return 1.0D;
        Vector3dc scale = pose.scale();
        // Any missing pose or scale vector yields 1, so callers can multiply by the result without
        // checks.
        if (scale == null) return 1.0D;

        double x = scale.x();
        // Uniform scale is read from the x axis; non-finite or non-positive values fall back to 1.
        return Double.isFinite(x) && x > 0.0D ? x : 1.0D;
    }
}

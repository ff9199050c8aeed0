package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

public final class DynamicContraptionColliders {

    private DynamicContraptionColliders() {
    }

    /**
     * Rebuilds the colliders of one sub-level's contraptions by removing each valid contraption from the
     * physics pipeline and adding it back. Other sub-levels are not touched.
     */
    public static void refresh(ServerSubLevel subLevel) {
        if (subLevel == null || subLevel.isRemoved() || subLevel.getLevel() == null) {
            return;
        }

        // A copy is iterated so that changes to the plot's list during remove and add cannot
        // disturb the loop.
        List<KinematicContraption> contraptions = new ArrayList<>(subLevel.getPlot().getContraptions());
        if (contraptions.isEmpty()) {
            return;
        }

        // The pipeline is looked up only when there is at least one contraption.
        PhysicsPipeline pipeline = SubLevelPhysicsSystem.require(subLevel.getLevel()).getPipeline();
        for (KinematicContraption contraption : contraptions) {
            if (contraption == null || !contraption.sable$isValid()) {
                continue;
            }

            // A failure is logged and the remaining contraptions are still rebuilt.
            try {
                // Removing first means the re-add rebuilds the collider instead of adding the
                // contraption a second time.
                pipeline.remove(contraption);
                pipeline.add(contraption);
            } catch (Throwable failure) {
                SableAeronauticsScaling.LOGGER.warn(
                        "[SableAeronauticsScaling] Failed to rebuild a scaled dynamic contraption collider", failure);
            }
        }
    }
}

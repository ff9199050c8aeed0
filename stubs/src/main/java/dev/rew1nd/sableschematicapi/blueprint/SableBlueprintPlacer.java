// Stand-in for Sable Schematic API's SableBlueprintPlacer: the end of a placement, which makes the blueprint's sub-levels.
package dev.rew1nd.sableschematicapi.blueprint;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.survival.BlueprintPlacementPlan;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.List;

public final class SableBlueprintPlacer {
    private SableBlueprintPlacer() {
    }

    /** Makes each saved sub-level at the session's origin plus its offset and records it in the session; answers how many. */
    public static int finalizePlacement(final SableBlueprint blueprint, final BlueprintPlaceSession session,
                                        final ServerSubLevelContainer container, final List<?> placedBlocks,
                                        final BlueprintPlacementPlan placementPlan) {
        for (final SableBlueprint.SubLevelData data : blueprint.subLevels()) {
            final Pose3d pose = new Pose3d();
            pose.position().set(session.origin()).add(data.offset());
            session.recordPlacedSubLevel(data.id(), container.allocateNewSubLevel(pose));
        }
        return blueprint.subLevels().size();
    }
}

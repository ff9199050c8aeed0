// Stand-in for Sable Schematic API's SableBlueprintIncrementalPlacer: a placement made step by step, one of the blueprint's
// sub-levels a step, until every one is placed.
package dev.rew1nd.sableschematicapi.blueprint;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;

public final class SableBlueprintIncrementalPlacer {
    private final SableBlueprint blueprint;
    private final BlueprintPlaceSession session;
    private final ServerSubLevelContainer container;
    /** How many of the blueprint's sub-levels are placed, in order. */
    private int placed;

    public SableBlueprintIncrementalPlacer(final SableBlueprint blueprint, final BlueprintPlaceSession session,
                                           final ServerSubLevelContainer container) {
        this.blueprint = blueprint;
        this.session = session;
        this.container = container;
    }

    /** Makes the next saved sub-level at the session's origin plus its offset and records it in the session; answers whether all are placed. */
    public boolean step() {
        if (placed < blueprint.subLevels().size()) {
            final SableBlueprint.SubLevelData data = blueprint.subLevels().get(placed++);
            final Pose3d pose = new Pose3d();
            pose.position().set(session.origin()).add(data.offset());
            session.recordPlacedSubLevel(data.id(), container.allocateNewSubLevel(pose));
        }
        return placed == blueprint.subLevels().size();
    }
}

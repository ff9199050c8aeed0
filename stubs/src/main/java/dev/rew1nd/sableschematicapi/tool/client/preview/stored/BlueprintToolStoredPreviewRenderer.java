// Stand-in for Sable Schematic API's BlueprintToolStoredPreviewRenderer: poses a stored blueprint's sub-levels for its preview; nothing is drawn.
package dev.rew1nd.sableschematicapi.tool.client.preview.stored;

import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.ArrayList;
import java.util.List;

public final class BlueprintToolStoredPreviewRenderer {
    private BlueprintToolStoredPreviewRenderer() {
    }

    /** One entry per sub-level, posed at its offset at scale 1. */
    public static List<BlueprintToolStoredPreviewEntry> createEntries(final List<SableBlueprint.SubLevelData> subLevels) {
        final List<BlueprintToolStoredPreviewEntry> entries = new ArrayList<>();
        for (final SableBlueprint.SubLevelData data : subLevels) {
            final Pose3d pose = new Pose3d();
            pose.position().set(data.offset());
            entries.add(new BlueprintToolStoredPreviewEntry(data, pose));
        }
        return entries;
    }
}

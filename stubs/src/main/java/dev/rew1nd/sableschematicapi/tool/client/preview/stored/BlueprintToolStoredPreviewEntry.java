// Stand-in for Sable Schematic API's BlueprintToolStoredPreviewEntry: one sub-level of a stored blueprint's preview, with its pose.
package dev.rew1nd.sableschematicapi.tool.client.preview.stored;

import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.ryanhcode.sable.companion.math.Pose3d;

public record BlueprintToolStoredPreviewEntry(SableBlueprint.SubLevelData data, Pose3d pose) {
}

// Stand-in for Sable Schematic API's BlueprintToolSubLevelGroup: sub-levels listed together under one representative.
package dev.rew1nd.sableschematicapi.tool.client.sublevel;

import java.util.List;
import java.util.UUID;

public record BlueprintToolSubLevelGroup(UUID representativeId, List<BlueprintToolSubLevelEntry> members, String distanceLabel) {
}

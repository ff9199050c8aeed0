// Stand-in for Sable Schematic API's BlueprintToolSubLevelEntry: one nearby sub-level as the tool lists it.
package dev.rew1nd.sableschematicapi.tool.client.sublevel;

import java.util.UUID;

public record BlueprintToolSubLevelEntry(UUID uuid, String displayName, String distanceLabel) {
    /** The first 8 characters of the uuid. */
    public String shortUuid() {
        return uuid.toString().substring(0, 8);
    }
}

// Stand-in for Sable Schematic API's BlueprintToolSubLevelSortMode: how the sub-level list is ordered.
package dev.rew1nd.sableschematicapi.tool.client.sublevel;

import java.util.Locale;

public enum BlueprintToolSubLevelSortMode {
    NAME_ASC,
    NAME_DESC,
    DISTANCE_ASC,
    DISTANCE_DESC;

    /** The key under the library's namespace, e.g. "ui.sort.name_desc". */
    public String translationKey() {
        return "ui.sort." + name().toLowerCase(Locale.ROOT);
    }
}

// Stand-in for Sable Schematic API's BlueprintToolClientSession: the client's nearby sub-level list, sort mode and refresh requests.
package dev.rew1nd.sableschematicapi.tool.client.session;

import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelGroup;
import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelSortMode;

import java.util.List;

public final class BlueprintToolClientSession {
    private static int refreshRequests;
    private static BlueprintToolSubLevelSortMode sortMode = BlueprintToolSubLevelSortMode.NAME_DESC;
    private static int revision;
    private static List<BlueprintToolSubLevelGroup> groups = List.of();

    private BlueprintToolClientSession() {
    }

    /** Asks for a fresh sub-level list; here it counts the requests. */
    public static synchronized void requestSubLevelRefresh() {
        refreshRequests++;
    }

    public static synchronized BlueprintToolSubLevelSortMode subLevelSortMode() {
        return sortMode;
    }

    public static synchronized void setSubLevelSortMode(final BlueprintToolSubLevelSortMode mode) {
        sortMode = mode;
    }

    /** Goes up by one each time the sub-level list is replaced. */
    public static synchronized int subLevelRevision() {
        return revision;
    }

    /** Takes the nearby sub-levels the server sent, grouped, as the new list. */
    public static synchronized void setSubLevelGroups(final List<BlueprintToolSubLevelGroup> received) {
        groups = List.copyOf(received);
        revision++;
    }

    public static synchronized List<BlueprintToolSubLevelGroup> subLevelGroups() {
        return groups;
    }
}

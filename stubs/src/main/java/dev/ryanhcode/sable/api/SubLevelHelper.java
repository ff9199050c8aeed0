// Stand-in for Sable's SubLevelHelper: lookups across joined sub-levels.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

public class SubLevelHelper {
    /** The sub-level and every one joined to it, directly or through others. */
    public static Set<SubLevel> getConnectedChain(final ServerSubLevel start) {
        final Set<SubLevel> chain = new LinkedHashSet<>();
        final Deque<ServerSubLevel> open = new ArrayDeque<>();
        open.add(start);
        while (!open.isEmpty()) {
            final ServerSubLevel next = open.poll();
            if (chain.add(next)) {
                open.addAll(next.connections());
            }
        }
        return chain;
    }
}

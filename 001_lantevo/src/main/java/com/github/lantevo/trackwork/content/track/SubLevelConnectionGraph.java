/*
 * Keeps an undirected graph of connections between sub-levels, keyed by their UUIDs in one static
 * concurrent map that every caller shares. registerConnection and unregisterConnection add or drop
 * an edge in both directions. prune removes a node together with every edge pointing at it.
 * getConnectedTotalMass walks the graph breadth-first to add up the mass of every reachable
 * sub-level, pruning any UUID that the level's container no longer resolves.
 */
package com.github.lantevo.trackwork.content.track;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("UnstableApiUsage")
public final class SubLevelConnectionGraph {
    private static final Map<UUID, Set<UUID>> CONNECTIONS = new ConcurrentHashMap<>();

    private SubLevelConnectionGraph() {
    }

    public static void registerConnection(UUID a, UUID b) {
        // Self-loops are refused, so a sub-level never appears in its own neighbour set.
        if (a == null || b == null || a.equals(b)) return;
        CONNECTIONS.computeIfAbsent(a, k -> ConcurrentHashMap.newKeySet()).add(b);
        CONNECTIONS.computeIfAbsent(b, k -> ConcurrentHashMap.newKeySet()).add(a);
    }

    public static void unregisterConnection(UUID a, UUID b) {
        if (a == null || b == null) return;
        removeEdge(a, b);
        removeEdge(b, a);
    }

    public static void prune(UUID uuid) {
        if (uuid == null) return;
        Set<UUID> neighbors = CONNECTIONS.remove(uuid);
        if (neighbors == null) return;
        for (UUID otherId : neighbors) {
            removeEdge(otherId, uuid);
        }
    }

    private static void removeEdge(UUID from, UUID to) {
        Set<UUID> neighbors = CONNECTIONS.get(from);
        if (neighbors == null) return;
        neighbors.remove(to);
        if (neighbors.isEmpty()) {
            // The two-argument remove drops the entry only if it still maps to this same set, so a
            // set just re-created by a concurrent registerConnection is not thrown away.
            CONNECTIONS.remove(from, neighbors);
        }
    }

    public static double getConnectedTotalMass(ServerSubLevel subLevel) {
        UUID root = subLevel.getUniqueId();
        // An isolated sub-level answers from its main mass tracker, while the walk below sums each
        // member's self mass tracker instead.
        if (CONNECTIONS.getOrDefault(root, Set.of()).isEmpty()) {
            return subLevel.getMassTracker().getMass();
        }
        ServerSubLevelContainer container = SubLevelContainer.getContainer(subLevel.getLevel());
        double total = 0.0;
        Set<UUID> visited = ConcurrentHashMap.newKeySet();
        ArrayDeque<UUID> queue = new ArrayDeque<>();
        queue.add(root);
        visited.add(root);
        while (!queue.isEmpty()) {
            UUID uuid = queue.poll();
            SubLevel sub = container.getSubLevel(uuid);
            if (sub instanceof ServerSubLevel server) {
                total += server.getSelfMassTracker().getMass();
            } else {
                // Pruning deletes this UUID's entry, so the lookup below finds null and the walk
                // does not continue through a sub-level that no longer exists.
                prune(uuid);
            }
            Set<UUID> neighbors = CONNECTIONS.get(uuid);
            if (neighbors == null) continue;
            for (UUID next : neighbors) {
                if (visited.add(next)) {
                    queue.add(next);
                }
            }
        }
        return total;
    }
}

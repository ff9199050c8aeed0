package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Server-side lookup of structures and the record of the scale each one was given. */
public final class SubLevelScales {
    private static final Map<UUID, Double> STORED = new ConcurrentHashMap<>();

    private SubLevelScales() {
    }

    public static ServerSubLevel find(final MinecraftServer server, final UUID id) {
        if (server == null || id == null) {
            return null;
        }
        for (final ServerLevel level : server.getAllLevels()) {
            final ServerSubLevel found = find(level, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static ServerSubLevel find(final ServerLevel level, final UUID id) {
        if (level == null || id == null) {
            return null;
        }
        return SubLevelContainer.getContainer(level).getSubLevel(id) instanceof ServerSubLevel subLevel && !subLevel.isRemoved()
                ? subLevel : null;
    }

    /** The scale in the structure's logical pose (x axis), or 1 when it is not usable. */
    public static double current(final ServerSubLevel subLevel) {
        if (subLevel == null) {
            return 1.0D;
        }
        final double scale = subLevel.logicalPose().scale().x();
        return Double.isFinite(scale) && scale > 0.0D ? scale : 1.0D;
    }

    /** The scale recorded for the structure, or null when none was. */
    public static Double stored(final ServerSubLevel subLevel) {
        return subLevel == null ? null : STORED.get(subLevel.getUniqueId());
    }

    /**
     * Records the scale and publishes it to {@link ScaleValueCache}, so its revision moves on the server too. A structure that
     * holds a scale is managed however it got it (a load, a split), so its colliders and constraint anchors follow it.
     */
    public static void store(final ServerSubLevel subLevel, final double scale) {
        if (subLevel == null) {
            return;
        }
        STORED.put(subLevel.getUniqueId(), scale);
        ScaleValueCache.set(subLevel.getUniqueId(), scale);
        if (!ScaleMath.same(scale, 1.0D) && !FallbackColliders.isManaged(subLevel) && CollisionTakeover.takeOver(subLevel.getLevel())) {
            FallbackColliders.onScaleChanged(subLevel);
        }
    }

    /** Every live structure's current scale. */
    public static Map<UUID, Double> snapshot(final MinecraftServer server) {
        final Map<UUID, Double> snapshot = new LinkedHashMap<>();
        if (server == null) {
            return snapshot;
        }
        for (final ServerLevel level : server.getAllLevels()) {
            for (final ServerSubLevel subLevel : live(SubLevelContainer.getContainer(level))) {
                snapshot.put(subLevel.getUniqueId(), current(subLevel));
            }
        }
        return snapshot;
    }

    /** A container became ready (e.g. after a reload): every structure whose pose lost its recorded scale gets it back. */
    public static void reapplyStoredScales(final Level level, final SubLevelContainer container) {
        if (!(level instanceof ServerLevel) || container == null) {
            return;
        }
        for (final ServerSubLevel subLevel : live(container)) {
            final Double scale = stored(subLevel);
            if (scale != null && !ScaleMath.same(current(subLevel), scale)) {
                ScaleEngine.apply(subLevel, scale, null, ScaleScope.INDEPENDENT);
            }
        }
    }

    /** Brings every structure's scale into the configured range. */
    public static void enforceLimits(final MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (final ServerLevel level : server.getAllLevels()) {
            for (final ServerSubLevel subLevel : live(SubLevelContainer.getContainer(level))) {
                final double scale = current(subLevel);
                if (!ScaleMath.same(scale, ScaleMath.clamp(scale))) {
                    ScaleEngine.apply(subLevel, scale, null, ScaleScope.INDEPENDENT);
                }
            }
        }
    }

    private static List<ServerSubLevel> live(final SubLevelContainer container) {
        final List<ServerSubLevel> live = new ArrayList<>();
        for (final SubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel instanceof ServerSubLevel server && !server.isRemoved()) {
                live.add(server);
            }
        }
        return live;
    }
}

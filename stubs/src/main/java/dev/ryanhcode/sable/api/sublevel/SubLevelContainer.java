// Stand-in for Sable's SubLevelContainer: the sub-levels of one level, by id, and the plot of a chunk; a server level's
// container is made when first asked for.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    protected final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();

    public static ServerSubLevelContainer getContainer(final ServerLevel level) {
        SubLevelContainer container = CONTAINERS.get(level);
        if (container == null) {
            container = new ServerSubLevelContainer(level);
            CONTAINERS.put(level, container);
            NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(level, container));
        }
        return (ServerSubLevelContainer) container;
    }

    /** The client level's container, made when first asked for. */
    public static ClientSubLevelContainer getContainer(final ClientLevel level) {
        return (ClientSubLevelContainer) CONTAINERS.computeIfAbsent(level, key -> new ClientSubLevelContainer(level));
    }

    /** The level's container: made when first asked for on a server or client level, else the one there is (or null). */
    public static SubLevelContainer getContainer(final Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return getContainer(serverLevel);
        }
        if (level instanceof ClientLevel clientLevel) {
            return getContainer(clientLevel);
        }
        return CONTAINERS.get(level);
    }

    public abstract Level getLevel();

    public SubLevel getSubLevel(final UUID id) {
        return subLevels.get(id);
    }

    public Collection<SubLevel> getAllSubLevels() {
        return Collections.unmodifiableCollection(subLevels.values());
    }

    /** The plot of the first sub-level whose plot reaches into the chunk column, or null. */
    public LevelPlot getPlot(final int chunkX, final int chunkZ) {
        for (final SubLevel subLevel : subLevels.values()) {
            final LevelPlot plot = subLevel.getPlot();
            if (plot.getMin().getX() >> 4 <= chunkX && chunkX <= plot.getMax().getX() >> 4
                    && plot.getMin().getZ() >> 4 <= chunkZ && chunkZ <= plot.getMax().getZ() >> 4) {
                return plot;
            }
        }
        return null;
    }
}

// Stand-in for Sable's ServerSubLevelContainer: makes and removes the server level's sub-levels.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;

    ServerSubLevelContainer(final ServerLevel level) {
        this.level = level;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    public ServerSubLevel allocateNewSubLevel(final Pose3d pose) {
        return allocateSubLevel(UUID.randomUUID(), pose);
    }

    public ServerSubLevel allocateSubLevel(final UUID id, final Pose3d pose) {
        final ServerSubLevel subLevel = new ServerSubLevel(level, id, pose);
        subLevels.put(subLevel.getUniqueId(), subLevel);
        return subLevel;
    }

    public void removeSubLevel(final ServerSubLevel subLevel) {
        subLevels.remove(subLevel.getUniqueId());
        subLevel.markRemoved();
    }
}

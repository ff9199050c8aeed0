// Stand-in for Sable's ClientSubLevelContainer: the sub-levels of a client level, as the server sent them.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

public class ClientSubLevelContainer extends SubLevelContainer {
    private final ClientLevel level;

    ClientSubLevelContainer(final ClientLevel level) {
        this.level = level;
    }

    @Override
    public ClientLevel getLevel() {
        return level;
    }

    /** Adds the sub-level the server sent. */
    public ClientSubLevel allocateSubLevel(final UUID id, final Pose3d pose) {
        final ClientSubLevel subLevel = new ClientSubLevel(level, id, pose);
        subLevels.put(id, subLevel);
        return subLevel;
    }
}

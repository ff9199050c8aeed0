// Stand-in for Sable's ClientSubLevel: the client's copy of a structure; each tick its render pose follows the logical pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

public class ClientSubLevel extends SubLevel {
    private final ClientLevel level;
    private final Pose3d renderPose;

    public ClientSubLevel(final ClientLevel level, final UUID uniqueId, final Pose3d pose) {
        super(uniqueId, pose);
        this.level = level;
        this.renderPose = new Pose3d(pose);
    }

    @Override
    public ClientLevel getLevel() {
        return level;
    }

    public Pose3dc renderPose() {
        return renderPose;
    }

    /** The sky light (0..15) the structure last sampled; there is no light engine here, so full. */
    public float getLatestSkyLightScale() {
        return 15.0F;
    }

    public void tick() {
        renderPose.set(logicalPose());
    }
}

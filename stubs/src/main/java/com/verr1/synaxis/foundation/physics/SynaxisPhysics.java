// Stand-in for Synaxis's SynaxisPhysics: its editor reads body snapshots from the level's Sable sub-levels.
package com.verr1.synaxis.foundation.physics;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;

public final class SynaxisPhysics {
    private static final SynaxisPhysics EDITOR = new SynaxisPhysics();

    public static SynaxisPhysics editor() {
        return EDITOR;
    }

    public Optional<PhysicsSnapshot> snapshot(final ServerLevel level, final BodyId body) {
        final SubLevel subLevel = body.isGround() ? null : SubLevelContainer.getContainer(level).getSubLevel(body.id());
        return Optional.of(new PhysicsSnapshot(subLevel == null ? null : new Pose3d(subLevel.logicalPose())));
    }
}

// Stand-in for Synaxis's SynaxisClientPhysics: render views of the client level's Sable sub-levels.
package com.verr1.synaxis.foundation.physics.render;

import com.verr1.synaxis.foundation.physics.BodyId;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class SynaxisClientPhysics {
    private SynaxisClientPhysics() {
    }

    /** The body's view; partialTicks is not used, the stand-in's render pose does not interpolate. */
    public static Optional<PhysicsRenderView> readRender(final BodyId body, final float partialTicks) {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null || body.isGround()
                || !(SubLevelContainer.getContainer(level).getSubLevel(body.id()) instanceof ClientSubLevel subLevel)) {
            return Optional.empty();
        }
        return Optional.of(new PhysicsRenderView(subLevel.renderPose()));
    }
}

// Stand-in for Synaxis's WeldSelectionPoint: a picked weld point, in its body's plot space.
package com.verr1.synaxis.compat.sableblueprint.weld;

import com.verr1.synaxis.foundation.physics.BodyId;

import net.minecraft.world.phys.Vec3;

public record WeldSelectionPoint(BodyId bodyId, Vec3 point) {
}

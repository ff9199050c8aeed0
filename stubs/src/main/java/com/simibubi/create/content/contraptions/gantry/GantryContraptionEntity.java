// Stand-in for Create's GantryContraptionEntity: a contraption moved along a gantry shaft; it only moves, so has no local transform.
package com.simibubi.create.content.contraptions.gantry;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.world.level.Level;

public class GantryContraptionEntity extends AbstractContraptionEntity {
    public GantryContraptionEntity(final Level level, final Contraption contraption) {
        super(level, contraption);
    }

    /** Applies the contraption's own transform to the pose stack it is rendered with. */
    public void applyLocalTransforms(final PoseStack poseStack, final float partialTicks) {
    }
}

// Stand-in for Create's OrientedContraptionEntity: a contraption facing its own way (a minecart or a train carriage); its facing is not stood in.
package com.simibubi.create.content.contraptions;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.level.Level;

/**
 * applyLocalTransforms does nothing here, while Create turns the pose stack to the contraption's
 * facing.
 */
public class OrientedContraptionEntity extends AbstractContraptionEntity {
    public OrientedContraptionEntity(final Level level, final Contraption contraption) {
        super(level, contraption);
    }

    /** Applies the contraption's own transform to the pose stack it is rendered with. */
    public void applyLocalTransforms(final PoseStack poseStack, final float partialTicks) {
    }
}

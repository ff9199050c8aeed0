// Stand-in for Create's ControlledContraptionEntity: a contraption turned by a controller block (a bearing or a piston); its turn is not stood in.
package com.simibubi.create.content.contraptions;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.level.Level;

/**
 * applyLocalTransforms does nothing here, while Create turns the pose stack by the contraption's
 * angle.
 */
public class ControlledContraptionEntity extends AbstractContraptionEntity {
    public ControlledContraptionEntity(final Level level, final Contraption contraption) {
        super(level, contraption);
    }

    /** Applies the contraption's own transform to the pose stack it is rendered with. */
    public void applyLocalTransforms(final PoseStack poseStack, final float partialTicks) {
    }
}

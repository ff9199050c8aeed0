// Stand-in for Create's AbstractContraptionEntity: the entity that moves a contraption; its position is the contraption's anchor.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class AbstractContraptionEntity extends Entity {
    private final Contraption contraption;

    protected AbstractContraptionEntity(final Level level, final Contraption contraption) {
        super(level);
        this.contraption = contraption;
    }

    public Contraption getContraption() {
        return contraption;
    }
}

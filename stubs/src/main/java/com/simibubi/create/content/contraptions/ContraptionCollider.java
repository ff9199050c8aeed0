// Stand-in for Create's ContraptionCollider: pushes entities out of a contraption's boxes (the contraption does not turn here).
package com.simibubi.create.content.contraptions;

import com.simibubi.create.foundation.collision.CollisionList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Pushes entities out of axis-aligned boxes around the contraption's position only, so a rotated
 * contraption collides as if unrotated.
 */
public final class ContraptionCollider {
    private ContraptionCollider() {
    }

    /** Each other entity in a box of the contraption is moved out of it the shortest way. */
    public static void collideEntities(final AbstractContraptionEntity contraptionEntity) {
        final CollisionList colliders = contraptionEntity.getContraption().getSimplifiedEntityColliders();
        for (int i = 0; i < colliders.size; i++) {
            final AABB box = new AABB(
                    contraptionEntity.getX() + colliders.centerX[i] - colliders.extentsX[i],
                    contraptionEntity.getY() + colliders.centerY[i] - colliders.extentsY[i],
                    contraptionEntity.getZ() + colliders.centerZ[i] - colliders.extentsZ[i],
                    contraptionEntity.getX() + colliders.centerX[i] + colliders.extentsX[i],
                    contraptionEntity.getY() + colliders.centerY[i] + colliders.extentsY[i],
                    contraptionEntity.getZ() + colliders.centerZ[i] + colliders.extentsZ[i]);
            for (final Entity entity : contraptionEntity.level().getEntitiesOfClass(Entity.class, box)) {
                if (entity != contraptionEntity) {
                    final AABB own = entity.getBoundingBox();
                    final double[] ways = {box.maxX - own.minX, box.minX - own.maxX, box.maxY - own.minY, box.minY - own.maxY,
                            box.maxZ - own.minZ, box.minZ - own.maxZ};
                    int shortest = 0;
                    for (int way = 1; way < 6; way++) {
                        shortest = Math.abs(ways[way]) < Math.abs(ways[shortest]) ? way : shortest;
                    }
                    final double push = ways[shortest];
                    // Only the position moves here, unlike Create, whose collider also adjusts the
                    // entity's motion.
                    entity.setPos(entity.getX() + (shortest / 2 == 0 ? push : 0.0), entity.getY() + (shortest / 2 == 1 ? push : 0.0),
                            entity.getZ() + (shortest / 2 == 2 ? push : 0.0));
                }
            }
        }
    }
}

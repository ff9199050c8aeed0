// Stand-in for Create's Contraption: the blocks of a moving structure, by position relative to its anchor, and the boxes entities
// collide with, built from their collision shapes when first asked for.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.foundation.collision.CollisionList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Contraption {
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private CollisionList simplifiedEntityColliders;

    /** Stand-in helper: the contraption holds the block at the position relative to its anchor. */
    public void addBlock(final BlockPos localPos, final BlockState state) {
        blocks.put(localPos, state);
        invalidateColliders();
    }

    /** One box per collision box of each block, in anchor-relative coordinates. */
    public CollisionList getSimplifiedEntityColliders() {
        if (simplifiedEntityColliders == null) {
            final List<AABB> boxes = new ArrayList<>();
            blocks.forEach((pos, state) -> state.getCollisionShape(null, pos).toAabbs()
                    .forEach(box -> boxes.add(new AABB(pos.getX() + box.minX, pos.getY() + box.minY, pos.getZ() + box.minZ,
                            pos.getX() + box.maxX, pos.getY() + box.maxY, pos.getZ() + box.maxZ))));
            final CollisionList list = new CollisionList();
            list.size = boxes.size();
            list.centerX = boxes.stream().mapToDouble(box -> (box.minX + box.maxX) / 2).toArray();
            list.centerY = boxes.stream().mapToDouble(box -> (box.minY + box.maxY) / 2).toArray();
            list.centerZ = boxes.stream().mapToDouble(box -> (box.minZ + box.maxZ) / 2).toArray();
            list.extentsX = boxes.stream().mapToDouble(box -> (box.maxX - box.minX) / 2).toArray();
            list.extentsY = boxes.stream().mapToDouble(box -> (box.maxY - box.minY) / 2).toArray();
            list.extentsZ = boxes.stream().mapToDouble(box -> (box.maxZ - box.minZ) / 2).toArray();
            simplifiedEntityColliders = list;
        }
        return simplifiedEntityColliders;
    }

    /** The blocks changed: the colliders are built again when next asked for. */
    public void invalidateColliders() {
        simplifiedEntityColliders = null;
    }
}

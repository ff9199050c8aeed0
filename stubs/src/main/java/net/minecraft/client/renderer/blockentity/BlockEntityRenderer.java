// Stand-in for Minecraft's BlockEntityRenderer: draws a kind of block entity (drawing is not rebuilt).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
}

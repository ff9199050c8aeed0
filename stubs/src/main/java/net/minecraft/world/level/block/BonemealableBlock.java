// Stand-in for Minecraft's BonemealableBlock: a block bone meal works on (crops, saplings, grass).
package net.minecraft.world.level.block;

public interface BonemealableBlock {
}

// Stand-in for Minecraft's GrassBlock: soil grown over with grass, which bone meal spreads plants on.
package net.minecraft.world.level.block;

public class GrassBlock extends Block implements BonemealableBlock {
    public GrassBlock(final Properties properties) {
        super(properties);
    }
}

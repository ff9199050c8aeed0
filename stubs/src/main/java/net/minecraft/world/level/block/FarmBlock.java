// Stand-in for Minecraft's FarmBlock: farmland, tilled soil for crops.
package net.minecraft.world.level.block;

public class FarmBlock extends Block {
    public FarmBlock(final Properties properties) {
        super(properties);
    }
}

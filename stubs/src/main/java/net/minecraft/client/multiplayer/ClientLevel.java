// Stand-in for Minecraft's ClientLevel: the world as the client sees it.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public class ClientLevel extends Level {
    /** The one biome of the stand-in world. */
    private static final Holder<Biome> PLAINS = Holder.direct(new Biome());
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientLevel() {
        super(true);
    }

    /**
     * The client's copy of the recipes: empty until replaceRecipes is given what the server sends (the host sends the
     * server's when the local player joins).
     */
    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** The biome at the position, as the biome manager's noise lookup finds it (one biome here). */
    public Holder<Biome> getBiome(final BlockPos pos) {
        return getUncachedNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    /** The client's fallback biome, plains, given without a lookup. */
    public Holder<Biome> getUncachedNoiseBiome(final int x, final int y, final int z) {
        return PLAINS;
    }

    /** One ambient sample: a random block within range of x, y, z and its biome (their particles are not stood in). */
    public void doAnimateTick(final int x, final int y, final int z, final int range, final RandomSource random, final Block block,
                              final BlockPos.MutableBlockPos pos) {
        pos.set(x + spread(random, range), y + spread(random, range), z + spread(random, range));
        getBiome(pos);
    }

    private static int spread(final RandomSource random, final int range) {
        return (int) (random.nextFloat() * range) - (int) (random.nextFloat() * range);
    }
}

package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

/**
 * Cheaper ambient ticks for sub-levels: a plot has one biome, so its samples skip the per-block biome query, and the samples of
 * a plot can be thinned out.
 */
public final class SubLevelAmbientTicks {
    private SubLevelAmbientTicks() {
    }

    /** Inside a plot (with cheapSubLevelBiome on) the client's fallback biome, else the level's biome at pos. */
    public static Holder<Biome> biome(final ClientLevel level, final BlockPos pos) {
        if (ScaleConfig.cheapSubLevelBiome() && Sable.HELPER.getContaining(level, pos) != null) {
            return level.getUncachedNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
        }
        return level.getBiome(pos);
    }

    /** With divisor N > 1, drops N - 1 of every N samples centred in a plot's column. */
    public static boolean thinnedOut(final ClientLevel level, final int x, final int z, final RandomSource random) {
        final int divisor = ScaleConfig.subLevelAmbientDivisor();
        return divisor > 1 && SubLevelContainer.getContainer(level).getPlot(x >> 4, z >> 4) != null
                && random.nextFloat() * divisor >= 1.0F;
    }
}

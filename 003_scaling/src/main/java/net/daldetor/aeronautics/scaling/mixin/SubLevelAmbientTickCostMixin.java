/*
 * Reduces the client cost of ambient animation ticks. The biome lookup inside doAnimateTick is
 * routed through SubLevelAmbientTicks.biome. A whole ambient tick call is cancelled before it
 * starts whenever SubLevelAmbientTicks.thinnedOut returns true for its x, z and random source.
 */
package net.daldetor.aeronautics.scaling.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.daldetor.aeronautics.scaling.scale.SubLevelAmbientTicks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class SubLevelAmbientTickCostMixin {
    /**
     * Replaces only the getBiome call inside doAnimateTick; the level's other biome lookups are
     * untouched.
     */
    @Redirect(method = "doAnimateTick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientLevel;getBiome(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/Holder;"))
    private Holder<Biome> sableAeronauticsScaling$cheapSubLevelBiome(final ClientLevel level, final BlockPos pos) {
        return SubLevelAmbientTicks.biome(level, pos);
    }

    /**
     * Cancelling at HEAD skips everything this call would do for the position, including the
     * redirected biome lookup. The tick's own random source is passed to thinnedOut, so the
     * thinning check may draw values from the same stream the tick would use.
     */
    @Inject(method = "doAnimateTick", at = @At("HEAD"), cancellable = true)
    private void sableAeronauticsScaling$thinSubLevelAmbient(final int actualX,
                                                             final int actualY,
                                                             final int actualZ,
                                                             final int accessRange,
                                                             final RandomSource random,
                                                             final Block block,
                                                             final BlockPos.MutableBlockPos pos,
                                                             final CallbackInfo callback) {
        if (SubLevelAmbientTicks.thinnedOut((ClientLevel) (Object) this, actualX, actualZ, random)) {
            callback.cancel();
        }
    }
}

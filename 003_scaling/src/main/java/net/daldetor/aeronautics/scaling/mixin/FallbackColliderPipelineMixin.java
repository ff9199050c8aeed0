/*
 * Routes chunk and block changes for sublevels handled by FallbackColliders away from Sable's
 * stock uploads and into dirty marks that are rebuilt each tick. Each pipeline registers itself
 * with the maintainer when it is built. Section additions on a handled plot are cancelled and
 * recorded by packed section position, and a later removal at a recorded position is cancelled and
 * consumed. Sections the maintainer replays itself pass straight through. Plot lookups go through
 * the level's sublevel container and ignore sublevels that are already removed.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.daldetor.aeronautics.scaling.scale.FallbackColliders;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wires the fallback collider maintainer into Sable's per-level physics pipeline.
 *
 * <ul>
 *   <li>For a sublevel the maintainer handles, stock chunk-section uploads are cancelled
 *       and recorded, and the matching removals are cancelled too; the sublevel's collider
 *       is rebuilt instead.</li>
 *   <li>Block changes on such a sublevel's plot are cancelled and dirty its collider
 *       rebuild.</li>
 *   <li>Handled bodies are marked for a rebuild when added and forgotten when removed.</li>
 * </ul>
 */
@Mixin(value = RapierPhysicsPipeline.class, remap = false)
public abstract class FallbackColliderPipelineMixin {

    @Shadow
    @Final
    private ServerLevel level;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void sableAeronauticsScaling$registerColliders(ServerLevel level, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not statically a
        // RapierPhysicsPipeline.
        FallbackColliders.register(level, (RapierPhysicsPipeline) (Object) this);
    }

    @Inject(method = "prePhysicsTicks", at = @At("TAIL"))
    private void sableAeronauticsScaling$flushScaledColliders(CallbackInfo ci) {
        // At TAIL, after Sable's own pre-tick work, so dirty marks set by the intercepted changes
        // are acted on once per pre-physics tick.
        FallbackColliders.flushAll();
    }

    @Inject(method = "handleChunkSectionAddition", at = @At("HEAD"), cancellable = true)
    private void sableAeronauticsScaling$interceptSectionAdd(LevelChunkSection section, int chunkX, int chunkY, int chunkZ,
                                                             boolean uploadDataIfGlobal, CallbackInfo ci) {
        // Replayed stock sections must reach Sable's uploader untouched.
        if (FallbackColliders.isReplaying(this.level)) return;

        // Null for plots with no live sublevel or one the maintainer doesn't handle, which leaves
        // the stock upload in place.
        final ServerSubLevel subLevel = this.sableAeronauticsScaling$managedPlotSubLevel(chunkX, chunkZ);
        if (subLevel != null) {
            // Packed with SectionPos.asLong, the same packing the removal hook uses, so the keys
            // match.
            FallbackColliders.onStockAddSuppressed(this.level, SectionPos.asLong(chunkX, chunkY, chunkZ));
            FallbackColliders.markDirty(subLevel);
            ci.cancel();
        }
    }

    @Inject(method = "handleChunkSectionRemoval", at = @At("HEAD"), cancellable = true)
    private void sableAeronauticsScaling$interceptSectionRemove(int chunkX, int chunkY, int chunkZ, CallbackInfo ci) {
        final long packed = SectionPos.asLong(chunkX, chunkY, chunkZ);
        // True only for a recorded suppressed addition, and consuming it means a second removal at
        // the same position reaches Sable.
        if (FallbackColliders.consumeSuppressedStock(this.level, packed)) {
            // The section's stock addition was suppressed, so its removal is cancelled as well
            // and the sublevel's collider is rebuilt instead.
            final ServerSubLevel subLevel = this.sableAeronauticsScaling$plotSubLevel(chunkX, chunkZ);
            if (subLevel != null) {
                FallbackColliders.markDirty(subLevel);
            }
            // Cancelled even when the sublevel is gone, because the stock section was never
            // uploaded.
            ci.cancel();
        }
    }

    @Inject(method = "handleBlockChange", at = @At("HEAD"), cancellable = true)
    private void sableAeronauticsScaling$interceptBlockChange(SectionPos sectionPos, LevelChunkSection section,
                                                              int blockX, int blockY, int blockZ,
                                                              BlockState oldState, BlockState newState,
                                                              CallbackInfo ci) {
        // Section x and z are the chunk coordinates the plot lookup expects.
        final ServerSubLevel subLevel = this.sableAeronauticsScaling$managedPlotSubLevel(sectionPos.x(), sectionPos.z());
        if (subLevel != null) {
            FallbackColliders.markDirty(subLevel);
            ci.cancel();
        }
    }

    @Inject(method = "add(Ldev/ryanhcode/sable/sublevel/ServerSubLevel;Ldev/ryanhcode/sable/companion/math/Pose3dc;)V", at = @At("TAIL"))
    private void sableAeronauticsScaling$onBodyAdded(ServerSubLevel subLevel, Pose3dc pose, CallbackInfo ci) {
        // Only sublevels the maintainer handles get a collider rebuild.
        if (FallbackColliders.handles(subLevel)) {
            FallbackColliders.markDirty(subLevel);
        }
    }

    @Inject(method = "remove(Ldev/ryanhcode/sable/sublevel/ServerSubLevel;)V", at = @At("HEAD"))
    private void sableAeronauticsScaling$onBodyRemoved(ServerSubLevel subLevel, CallbackInfo ci) {
        // At HEAD, so the maintainer drops the body's state before Sable tears it down.
        FallbackColliders.onBodyRemoved(subLevel);
    }

    private ServerSubLevel sableAeronauticsScaling$managedPlotSubLevel(final int sectionX, final int sectionZ) {
        ServerSubLevel subLevel = this.sableAeronauticsScaling$plotSubLevel(sectionX, sectionZ);
        return subLevel != null && FallbackColliders.handles(subLevel) ? subLevel : null;
    }

    private ServerSubLevel sableAeronauticsScaling$plotSubLevel(final int sectionX, final int sectionZ) {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(this.level);
        // Without a container, every hook in this class finds no sublevel and leaves Sable's path
        // unchanged.
        if (container == null) {
            return null;
        }

        final LevelPlot plot = container.getPlot(sectionX, sectionZ);
        // Returns the plot's sublevel only when it is a live ServerSubLevel; a client-side or
        // removed sublevel yields null.
        return plot != null && plot.getSubLevel() instanceof ServerSubLevel subLevel && !subLevel.isRemoved()
                ? subLevel
                : null;
    }
}

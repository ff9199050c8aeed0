/*
 * Supplies block entity renderer factories as Registrate NonNullFunctions, for the suspension
 * track, phys track, wheel, oleo wheel, horn and track adjuster. Every public method passes a
 * renderer constructor reference through wrap, which turns a vanilla provider into a function from
 * renderer context to renderer. The wildcard return types let callers hand the result to
 * registration code whatever the block entity type. The class is marked client-only.
 */
package com.github.lantevo.trackwork.client;

import com.github.lantevo.trackwork.client.render.HornBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.OleoWheelBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.PhysEntityTrackBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.SuspensionTrackBlockEntityRenderer;
import com.github.lantevo.trackwork.client.render.TrackAdjusterRenderer;
import com.github.lantevo.trackwork.client.render.WheelBlockEntityRenderer;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientRenderers {
    private ClientRenderers() {
    }

    /**
     * Generic over the block entity type, so any constructor that fits BlockEntityRendererProvider
     * works. The lambda defers to provider.create, which builds a new renderer each time it is
     * applied.
     */
    private static <T extends BlockEntity> NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<?>> wrap(
        BlockEntityRendererProvider<T> provider
    ) {
        return context -> provider.create(context);
    }

    public static NonNullFunction<?, ?> suspensionTrack() {
        return wrap(SuspensionTrackBlockEntityRenderer::new);
    }

    public static NonNullFunction<?, ?> physTrack() {
        return wrap(PhysEntityTrackBlockEntityRenderer::new);
    }

    public static NonNullFunction<?, ?> wheel() {
        return wrap(WheelBlockEntityRenderer::new);
    }

    public static NonNullFunction<?, ?> oleoWheel() {
        return wrap(OleoWheelBlockEntityRenderer::new);
    }

    public static NonNullFunction<?, ?> horn() {
        return wrap(HornBlockEntityRenderer::new);
    }

    /**
     * Despite its name, this supplies TrackAdjusterRenderer.
     */
    public static NonNullFunction<?, ?> shaft() {
        return wrap(TrackAdjusterRenderer::new);
    }
}

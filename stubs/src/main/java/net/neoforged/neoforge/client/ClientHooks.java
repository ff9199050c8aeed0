// Stand-in for NeoForge's ClientHooks: the client's event hooks, here the block highlight.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.HitResult;

public final class ClientHooks {
    private ClientHooks() {
    }

    /** Posts RenderHighlightEvent; true when a listener cancelled the outline. That event is not stood in, so none does. */
    public static boolean onDrawHighlight(final LevelRenderer context, final Camera camera, final HitResult target,
                                          final DeltaTracker deltaTracker, final PoseStack poseStack, final MultiBufferSource bufferSource) {
        return false;
    }
}

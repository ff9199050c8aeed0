/*
 * Renders a relay's shaft through Create's kinetic renderer and, on the sender end of a mutual
 * link, a laser beam toward the receiver. The shaft model depends on whether the relay is
 * advanced. Whenever a partner is set, the render bounds and off-screen flag are widened so the
 * beam keeps being drawn across the gap.
 */
package dev.evmevia.content.stress;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import de.ellpeck.actuallyadditions.mod.util.AssetUtil;

import dev.evmevia.registry.ACPartialModels;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StressRelayRenderer extends KineticBlockEntityRenderer<StressRelayBlockEntity> {
    public StressRelayRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(
            StressRelayBlockEntity relay,
            float partialTicks,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay
    ) {
        // The shaft is drawn first; the laser is drawn on top of it.
        super.renderSafe(relay, partialTicks, pose, buffers, light, overlay);

        BlockPos partner = relay.getPartner();
        // Only the sender draws the beam, and only when its partner is a receiver linked back to
        // it, so each pair draws a single beam.
        if (relay.isReceiver() || partner == null || relay.getLevel() == null || !relay.getLevel().isLoaded(partner)
                || !(relay.getLevel().getBlockEntity(partner) instanceof StressRelayBlockEntity other)
                || !other.isReceiver() || !relay.getBlockPos().equals(other.getPartner())) {
            return;
        }

        // The partner's offset in blocks from this relay.
        Vec3 local = new Vec3(
                partner.getX() - relay.getBlockPos().getX(),
                partner.getY() - relay.getBlockPos().getY(),
                partner.getZ() - relay.getBlockPos().getZ()
        );
        // A zero offset would give a zero-length beam, so nothing is drawn.
        if (local.lengthSqr() == 0) {
            return;
        }

        // The offset is turned a quarter turn about the vertical axis, (x, z) becoming (-z, x),
        // before it is passed to AssetUtil.renderLaser as the end point.
        Vec3 laserEnd = new Vec3(-local.z, local.y, local.x);
        AssetUtil.renderLaser(pose, buffers, Vec3.ZERO, laserEnd, 120.0F, 0xFFFF00, 0.35F, 0.05F);
    }

    @Override
    public int getViewDistance() {
        // Relays render up to 128 blocks away, so beams stay visible across long links.
        return 128;
    }

    @Override
    protected SuperByteBuffer getRotatedModel(StressRelayBlockEntity relay, BlockState state) {
        return CachedBuffers.partialFacing(
                relay instanceof AdvancedStressRelayBlockEntity
                        ? ACPartialModels.ADVANCED_STRESS_RELAY_SHAFT
                        : ACPartialModels.STRESS_RELAY_SHAFT,
                state,
                state.getValue(StressRelayBlock.FACING).getOpposite()
        );
    }

    @Override
    public boolean shouldRenderOffScreen(StressRelayBlockEntity relay) {
        // Linked relays keep rendering even when their own block is off screen.
        return relay.getPartner() != null;
    }

    @Override
    public AABB getRenderBoundingBox(StressRelayBlockEntity relay) {
        AABB box = new AABB(relay.getBlockPos());
        BlockPos partner = relay.getPartner();
        // The box spans both blocks plus one block of margin on each side; an unlinked relay uses
        // only its own block.
        return partner == null ? box : box.minmax(new AABB(partner)).inflate(1);
    }
}

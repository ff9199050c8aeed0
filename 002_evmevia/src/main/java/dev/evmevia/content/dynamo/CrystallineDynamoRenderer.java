/*
 * Draws the dynamo's block-entity parts: the spinning shaft through Create's rotating-buffer
 * helper, then two jaw models that slide in and out while the block entity reports processing,
 * plus a fire model and a scrolling burner flame. Everything after the shaft is drawn inside one
 * pushed pose that is turned about the block's vertical centre line to match the horizontal
 * FACING. That pose is popped at the end, so the jaws and flames all share the same orientation.
 */
package dev.evmevia.content.dynamo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.AllSpriteShifts;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.evmevia.registry.ACPartialModels;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class CrystallineDynamoRenderer extends KineticBlockEntityRenderer<CrystallineDynamoBlockEntity> {
    public CrystallineDynamoRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(
            CrystallineDynamoBlockEntity dynamo,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay
    ) {
        // The shaft is drawn before the facing rotation is pushed, because getRotatedModel already
        // orients its model.
        renderRotatingBuffer(
                dynamo,
                getRotatedModel(dynamo, dynamo.getBlockState()),
                poseStack,
                buffer.getBuffer(RenderType.solid()),
                light
        );
        Direction facing = dynamo.getBlockState().getValue(CrystallineDynamoBlock.FACING);
        // Degrees of turn for each horizontal facing; NORTH and every other value fall through to
        // 0.
        int rotation = switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };

        poseStack.pushPose();
        // Translating to the centre, rotating and translating back makes the turn happen about the
        // block's centre instead of its corner.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-rotation));
        poseStack.translate(-0.5, 0, -0.5);

        // (sin + 1) * 0.5 maps the wave into 0..1, and dividing by 16 caps the jaw offset at 1/16
        // of a block; when the dynamo is not processing, the jaws rest at offset 0.
        double time = (dynamo.getLevel().getGameTime() + partialTicks) * 0.42;
        float jawMotion = dynamo.isProcessing()
                ? (float) (((Math.sin(time) + 1.0) * 0.5) / 16.0)
                : 0;
        // The left jaw moves by +jawMotion on X and the right jaw by -jawMotion, so the two move
        // as mirror images.
        CachedBuffers.partial(ACPartialModels.CRYSTALLINE_DYNAMO_LEFT_JAW, dynamo.getBlockState())
                .translate(jawMotion, 0, 0)
                .light(light)
                .renderInto(poseStack, buffer.getBuffer(RenderType.solid()));
        CachedBuffers.partial(ACPartialModels.CRYSTALLINE_DYNAMO_RIGHT_JAW, dynamo.getBlockState())
                .translate(-jawMotion, 0, 0)
                .light(light)
                .renderInto(poseStack, buffer.getBuffer(RenderType.solid()));

        if (dynamo.isProcessing()) {
            boolean superheated = dynamo.isProcessingEmpowered();
            PartialModel fire = superheated
                    ? ACPartialModels.CRYSTALLINE_DYNAMO_SUPERHEATED_FIRE
                    : ACPartialModels.CRYSTALLINE_DYNAMO_FIRE;
            // The fire is drawn at full brightness so it glows whatever the surrounding light, and
            // in a cutout layer so its transparent texels are dropped.
            CachedBuffers.partial(fire, dynamo.getBlockState())
                    .light(LightTexture.FULL_BRIGHT)
                    .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));
            SpriteShiftEntry flameShift = superheated
                    ? AllSpriteShifts.SUPER_BURNER_FLAME
                    : AllSpriteShifts.BURNER_FLAME;
            float animationTicks = dynamo.getLevel().getGameTime() + partialTicks;
            float flameSpeed = superheated ? 1 / 16f : 1 / 24f;
            float uSpan = flameShift.getTarget().getU1() - flameShift.getTarget().getU0();
            float vSpan = flameShift.getTarget().getV1() - flameShift.getTarget().getV0();
            // U scrolls at half the V rate; each fraction wraps with % 1 and is scaled to half the
            // sprite span. With the normal flame speed of 1/24, the V fraction returns to 0 every
            // 24 ticks and U every 48 ticks.
            float u = ((animationTicks * flameSpeed / 2) % 1) * uSpan / 2;
            float v = ((animationTicks * flameSpeed) % 1) * vSpan / 2;
            CachedBuffers.partial(ACPartialModels.CRYSTALLINE_DYNAMO_CREATE_FLAME, dynamo.getBlockState())
                    .shiftUVScrolling(flameShift, u, v)
                    .light(LightTexture.FULL_BRIGHT)
                    .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));
        }

        poseStack.popPose();
    }

    @Override
    protected SuperByteBuffer getRotatedModel(CrystallineDynamoBlockEntity dynamo, BlockState state) {
        // The shaft model is pointed opposite to FACING.
        return CachedBuffers.partialFacing(
                ACPartialModels.CRYSTALLINE_DYNAMO_SHAFT,
                state,
                state.getValue(CrystallineDynamoBlock.FACING).getOpposite()
        );
    }
}

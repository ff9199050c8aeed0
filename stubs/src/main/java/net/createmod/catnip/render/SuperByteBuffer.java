// Stand-in for Catnip's SuperByteBuffer: a model to draw with its transforms and light; it keeps each draw instead of emitting vertices.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class SuperByteBuffer {
    /** One draw: the full transform (pose times the buffer's transforms), the light and the buffer drawn into. */
    public record Drawn(Matrix4f transform, int light, VertexConsumer consumer) {
    }

    @Nullable
    private final PartialModel partial;
    private final BlockState state;
    @Nullable
    private final Direction facing;
    private final Matrix4f transforms = new Matrix4f();
    private int light;
    @Nullable
    private SpriteShiftEntry uvShift;
    private boolean disableDiffuse;
    private final List<Drawn> drawn = new ArrayList<>();

    SuperByteBuffer(@Nullable final PartialModel partial, final BlockState state, @Nullable final Direction facing) {
        this.partial = partial;
        this.state = state;
        this.facing = facing;
    }

    /** Turns the model by the angle (radians) around the axis of the direction, through the block's centre. */
    public SuperByteBuffer rotateCentered(final float radians, final Direction axis) {
        transforms.translate(0.5F, 0.5F, 0.5F)
                .rotate(radians, axis.getStepX(), axis.getStepY(), axis.getStepZ())
                .translate(-0.5F, -0.5F, -0.5F);
        return this;
    }

    /** Draws without the directional shading (kept; see diffuseDisabled()). */
    public SuperByteBuffer disableDiffuse() {
        this.disableDiffuse = true;
        return this;
    }

    public SuperByteBuffer translate(final float x, final float y, final float z) {
        transforms.translate(x, y, z);
        return this;
    }

    /** Scrolls the UVs by (u, v) along the shift; no vertices are emitted, so only the shift is kept. */
    public SuperByteBuffer shiftUVScrolling(final SpriteShiftEntry entry, final float u, final float v) {
        this.uvShift = entry;
        return this;
    }

    public SuperByteBuffer light(final int light) {
        this.light = light;
        return this;
    }

    /** Draws into the buffer (kept, see drawn()); the transforms and light are then reset, as the buffer is reused. */
    public void renderInto(final PoseStack poseStack, final VertexConsumer consumer) {
        drawn.add(new Drawn(new Matrix4f(poseStack.last().pose()).mul(transforms), light, consumer));
        transforms.identity();
        light = 0;
    }

    /** Stand-in helper: the partial model drawn, or null for a block's own model. */
    @Nullable
    public PartialModel partial() {
        return partial;
    }

    /** Stand-in helper: the block state the model is for. */
    public BlockState state() {
        return state;
    }

    /** Stand-in helper: the texture shift last scrolled, or null. */
    @Nullable
    public SpriteShiftEntry uvShift() {
        return uvShift;
    }

    /** Stand-in helper: the direction a partial was turned to face, or null. */
    @Nullable
    public Direction facing() {
        return facing;
    }

    /** Stand-in helper: whether the draws of this buffer are unshaded (disableDiffuse was called). */
    public boolean diffuseDisabled() {
        return disableDiffuse;
    }

    /** Stand-in helper: every draw of this buffer, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }
}

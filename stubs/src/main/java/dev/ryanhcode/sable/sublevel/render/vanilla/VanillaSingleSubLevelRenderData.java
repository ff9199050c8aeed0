// Stand-in for Sable's VanillaSingleSubLevelRenderData: a client sub-level's plot in one vertex buffer per layer, taken from the
// plot's first block and drawn at the structure's render pose.
package dev.ryanhcode.sable.sublevel.render.vanilla;

import com.mojang.blaze3d.vertex.VertexBuffer;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;

public class VanillaSingleSubLevelRenderData {
    private final ClientSubLevel subLevel;
    /** The plot's first block, which the buffers' vertices are taken against. */
    private final Vector3d origin;
    private final Map<RenderType, VertexBuffer> buffers = new HashMap<>();

    public VanillaSingleSubLevelRenderData(final ClientSubLevel subLevel) {
        this.subLevel = subLevel;
        final BlockPos min = subLevel.getPlot().getMin();
        origin = new Vector3d(min.getX(), min.getY(), min.getZ());
    }

    /** The buffer of the layer's geometry (its upload is not stood in). */
    public VertexBuffer getBuffer(final RenderType layer) {
        return buffers.computeIfAbsent(layer, key -> new VertexBuffer());
    }

    /** Draws the layer's buffer unscaled: MODEL_VIEW = modelView x R, and CHUNK_OFFSET = origin - rotation point + R^-1 (position - camera). */
    public void renderSingleSubLevel(final RenderType layer, final ShaderInstance shader, final Matrix4f modelView, final double camX,
                                     final double camY, final double camZ) {
        final Pose3dc pose = subLevel.renderPose();
        shader.MODEL_VIEW_MATRIX.set(new Matrix4f(modelView).rotate(new Quaternionf().set(pose.orientation())));
        shader.MODEL_VIEW_MATRIX.upload();
        final Vector3d offset = pose.orientation().transformInverse(new Vector3d(pose.position()).sub(camX, camY, camZ))
                .sub(pose.rotationPoint()).add(origin);
        shader.CHUNK_OFFSET.set((float) offset.x, (float) offset.y, (float) offset.z);
        shader.CHUNK_OFFSET.upload();
        final VertexBuffer buffer = getBuffer(layer);
        buffer.bind();
        buffer.draw();
    }
}

// Stand-in for Sable's VanillaChunkedSubLevelRenderData: a client sub-level's plot as vanilla render sections, one per 16^3
// section, compiled by the section dispatcher and drawn at the structure's render pose.
package dev.ryanhcode.sable.sublevel.render.vanilla;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexBuffer;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import net.minecraft.client.Camera;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.chunk.RenderRegionCache;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;

public class VanillaChunkedSubLevelRenderData {
    private final SectionRenderDispatcher dispatcher;
    /** The plot's first section origin, which the section offsets are taken against. */
    private final Vector3d origin;
    private final ClientSubLevel subLevel;
    private final ObjectList<SectionRenderDispatcher.RenderSection> allRenderSections = new ObjectArrayList<>();
    private final ObjectList<SectionRenderDispatcher.RenderSection> dirtyRenderSections = new ObjectArrayList<>();

    /** Every section of the plot, all dirty. */
    public VanillaChunkedSubLevelRenderData(final ClientSubLevel subLevel, final SectionRenderDispatcher dispatcher) {
        this.subLevel = subLevel;
        this.dispatcher = dispatcher;
        final BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
        origin = new Vector3d(box.minX() & ~15, box.minY() & ~15, box.minZ() & ~15);
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
            for (int y = box.minY() >> 4; y <= box.maxY() >> 4; y++) {
                for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
                    final SectionRenderDispatcher.RenderSection section =
                            new SectionRenderDispatcher.RenderSection(subLevel.getLevel(), new BlockPos(x << 4, y << 4, z << 4));
                    allRenderSections.add(section);
                    dirtyRenderSections.add(section);
                }
            }
        }
    }

    /** Stand-in helper: the plot's sections. */
    public ObjectList<SectionRenderDispatcher.RenderSection> sections() {
        return allRenderSections;
    }

    /**
     * Draws the layer's sections unscaled: MODEL_VIEW = modelView x R, and each section's CHUNK_OFFSET = its origin - rotation point
     * + R^-1 (position - camera).
     */
    public void renderChunkedSubLevel(final RenderType layer, final ShaderInstance shader, final Matrix4f modelView, final double camX,
                                      final double camY, final double camZ) {
        final Pose3dc pose = subLevel.renderPose();
        final Uniform skyLight = shader.getUniform("SableSkyLightScale");
        if (skyLight != null) {
            skyLight.set(subLevel.getLatestSkyLightScale() / 15.0F);
            skyLight.upload();
        }
        shader.MODEL_VIEW_MATRIX.set(new Matrix4f(modelView).rotate(new Quaternionf().set(pose.orientation())));
        shader.MODEL_VIEW_MATRIX.upload();
        final Vector3d base = pose.orientation().transformInverse(new Vector3d(pose.position()).sub(camX, camY, camZ)).sub(pose.rotationPoint());
        for (final SectionRenderDispatcher.RenderSection section : allRenderSections) {
            if (!section.getCompiled().isEmpty(layer)) {
                final BlockPos o = section.getOrigin();
                shader.CHUNK_OFFSET.set((float) (o.getX() + base.x), (float) (o.getY() + base.y), (float) (o.getZ() + base.z));
                shader.CHUNK_OFFSET.upload();
                final VertexBuffer buffer = section.getBuffer(layer);
                buffer.bind();
                buffer.draw();
            }
        }
    }

    /** Compiles the dirty sections: with NEARBY on the render thread (each counts as near here), else in the background. */
    public void compileSections(final PrioritizeChunkUpdates prioritize, final RenderRegionCache regionCache, final Camera camera) {
        for (final SectionRenderDispatcher.RenderSection section : dirtyRenderSections) {
            if (prioritize == PrioritizeChunkUpdates.NEARBY) {
                dispatcher.rebuildSectionSync(section, regionCache);
            } else {
                section.rebuildSectionAsync(dispatcher, regionCache);
            }
        }
        dirtyRenderSections.clear();
    }
}

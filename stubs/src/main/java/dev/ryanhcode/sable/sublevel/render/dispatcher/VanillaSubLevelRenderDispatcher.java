// Stand-in for Sable's VanillaSubLevelRenderDispatcher: draws the client sub-levels through their render data each frame, and
// runs the per-frame block-entity pass.
package dev.ryanhcode.sable.sublevel.render.dispatcher;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaChunkedSubLevelRenderData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.joml.Matrix4f;

public class VanillaSubLevelRenderDispatcher {
    private final SectionRenderDispatcher sectionDispatcher;
    private final Map<ClientSubLevel, VanillaChunkedSubLevelRenderData> renderData = new WeakHashMap<>();
    private final List<ClientSubLevel> blockEntityPass = new ArrayList<>();

    public VanillaSubLevelRenderDispatcher(final SectionRenderDispatcher sectionDispatcher) {
        this.sectionDispatcher = sectionDispatcher;
    }

    /** The sub-level's render data, made when first asked for. */
    public VanillaChunkedSubLevelRenderData getRenderData(final ClientSubLevel subLevel) {
        return renderData.computeIfAbsent(subLevel, key -> new VanillaChunkedSubLevelRenderData(key, sectionDispatcher));
    }

    /** Draws one layer of every sub-level with the shader, the camera's model-view and projection. */
    public void renderSectionLayer(final Iterable<ClientSubLevel> subLevels, final RenderType layer, final ShaderInstance shader,
                                   final double camX, final double camY, final double camZ, final Matrix4f modelView,
                                   final Matrix4f projection, final float partialTick) {
        for (final ClientSubLevel subLevel : subLevels) {
            getRenderData(subLevel).renderChunkedSubLevel(layer, shader, modelView, camX, camY, camZ);
        }
    }

    /** The per-frame block-entity pass: each sub-level's block entities are queued for this frame (their drawing is not stood in). */
    public void preRenderBEs(final Iterable<ClientSubLevel> subLevels, final double camX, final double camY, final double camZ) {
        blockEntityPass.clear();
        for (final ClientSubLevel subLevel : subLevels) {
            blockEntityPass.add(subLevel);
        }
    }

    /** Stand-in helper: the sub-levels whose block entities the last pass queued. */
    public List<ClientSubLevel> blockEntityPass() {
        return blockEntityPass;
    }
}

// Stand-in for Minecraft's SectionRenderDispatcher: compiles render sections now, on the render thread, or queued for the
// background, whose work is done when the pending uploads are taken up.
package net.minecraft.client.renderer.chunk;

import com.mojang.blaze3d.vertex.VertexBuffer;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SectionRenderDispatcher {
    private final Queue<RenderSection> toBatch = new ArrayDeque<>();

    public void rebuildSectionSync(final RenderSection section, final RenderRegionCache regionCache) {
        section.compile();
    }

    /** The compiles waiting for the background. */
    public int getToBatchCount() {
        return toBatch.size();
    }

    /** Runs the queued compiles and takes up their results (the background's work, done here at once). */
    public void uploadAllPendingUploads() {
        while (!toBatch.isEmpty()) {
            toBatch.poll().compile();
        }
    }

    /** A 16^3 section of a level with one vertex buffer per layer. */
    public static class RenderSection {
        private final Level level;
        private final BlockPos origin;
        private final Map<RenderType, VertexBuffer> buffers = new HashMap<>();
        private CompiledSection compiled = CompiledSection.UNCOMPILED;

        public RenderSection(final Level level, final BlockPos origin) {
            this.level = level;
            this.origin = origin;
        }

        public BlockPos getOrigin() {
            return origin;
        }

        public CompiledSection getCompiled() {
            return compiled;
        }

        public VertexBuffer getBuffer(final RenderType layer) {
            return buffers.computeIfAbsent(layer, key -> new VertexBuffer());
        }

        public void rebuildSectionAsync(final SectionRenderDispatcher dispatcher, final RenderRegionCache regionCache) {
            dispatcher.toBatch.add(this);
        }

        /** Finds the layers its blocks draw in: occluding blocks solid, other blocks translucent (block render types are not stood in). */
        void compile() {
            final Set<RenderType> layers = new HashSet<>();
            final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int i = 0; i < 4096; i++) {
                pos.set(origin.getX() + (i & 15), origin.getY() + (i >> 8), origin.getZ() + (i >> 4 & 15));
                final BlockState state = level.getBlockState(pos);
                if (!state.isAir()) {
                    layers.add(state.isSolidRender(level, pos) ? RenderType.solid() : RenderType.translucent());
                }
            }
            compiled = new CompiledSection(layers);
        }
    }

    /** What a compile gave: the layers with geometry. */
    public static class CompiledSection {
        public static final CompiledSection UNCOMPILED = new CompiledSection(Set.of());
        private final Set<RenderType> layers;

        CompiledSection(final Set<RenderType> layers) {
            this.layers = layers;
        }

        public boolean isEmpty(final RenderType layer) {
            return !layers.contains(layer);
        }
    }
}

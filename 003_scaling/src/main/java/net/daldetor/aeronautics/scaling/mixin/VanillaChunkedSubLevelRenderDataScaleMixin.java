/*
 * Takes over drawing of a sub-level's compiled chunk sections whenever its render pose carries a
 * non-unit scale. The HEAD hook on renderChunkedSubLevel leaves unit scale to the target method,
 * cancels without drawing when the Iris shadow check asks for a skip, and otherwise cancels and
 * calls renderScaled. renderScaled builds one rotation-and-scale model-view matrix, derives a base
 * offset for the structure, culls, and draws each visible section with its own chunk offset. The
 * two compileSections hooks share hadDirtySections: HEAD records whether sections were dirty, and
 * TAIL invalidates the section culling cache only in that case.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexBuffer;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaChunkedSubLevelRenderData;

import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Camera;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.chunk.RenderRegionCache;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.scale.IrisShadowPass;
import net.daldetor.aeronautics.scaling.scale.RenderLod;
import net.daldetor.aeronautics.scaling.scale.SectionCulling;

import org.joml.Matrix4f;
import org.joml.Quaterniondc;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Real-time scaled rendering.
 *
 * <p>Replaces the original chunk-buffer drawing whenever a Sub-Level is scaled: the original
 * {@code renderChunkedSubLevel} is cancelled and the sections are drawn here with the scale applied.</p>
 */
@Mixin(value = VanillaChunkedSubLevelRenderData.class, remap = false)
public abstract class VanillaChunkedSubLevelRenderDataScaleMixin {

    /**
     * Static, so the takeover message is logged once for all instances; compareAndSet lets only
     * the first caller that flips it write the log line.
     */
    private static final AtomicBoolean LOGGED_ONCE = new AtomicBoolean(false);

    /**
     * Written at the HEAD of compileSections and read at its TAIL, so the TAIL hook acts on the
     * dirty state seen before compilation ran.
     */
    private boolean sableAeronauticsScaling$hadDirtySections;

    /**
     * Reused scratch objects: transform holds rotation times scale, modelViewDraw its product with
     * the incoming model-view, rotation a float copy of the double orientation, and scratch and
     * base the section offset base. Every renderScaled call overwrites them, so their values must
     * not be kept between calls.
     */
    private final Matrix4f sableAeronauticsScaling$transform = new Matrix4f();
    private final Matrix4f sableAeronauticsScaling$modelViewDraw = new Matrix4f();
    private final Quaternionf sableAeronauticsScaling$rotation = new Quaternionf();
    private final Vector3d sableAeronauticsScaling$scratch = new Vector3d();
    private final Vector3d sableAeronauticsScaling$base = new Vector3d();

    /**
     * Shadowed target fields: origin is the local origin that section coordinates are measured
     * against, allRenderSections is iterated for drawing and culling, and dirtyRenderSections is
     * only checked for emptiness.
     */
    @Shadow
    @Final
    private Vector3d origin;

    @Shadow
    @Final
    private ClientSubLevel subLevel;

    @Shadow
    @Final
    private ObjectList<SectionRenderDispatcher.RenderSection> allRenderSections;

    @Shadow
    @Final
    private ObjectList<SectionRenderDispatcher.RenderSection> dirtyRenderSections;

    /**
     * Scale is compared exactly against 1.0 on each axis, so a single differing axis, e.g. (1.0,
     * 1.0, 0.999), takes the scaled path. Cancelling comes before the log and the draw, so even if
     * renderScaled throws, the target method does not also draw the unscaled buffers.
     */
    @Inject(method = "renderChunkedSubLevel", at = @At("HEAD"), cancellable = true, remap = false)
    private void sableAeronauticsScaling$renderScaled(final RenderType layer, final ShaderInstance shader,
                                                      final Matrix4f modelView, final double camX, final double camY,
                                                      final double camZ, final CallbackInfo callback) {
        final Pose3dc renderPose = this.subLevel.renderPose();
        final Vector3dc scale = renderPose.scale();

        // Not scaled: keep Sable's draw path.
        if (scale.x() == 1.0 && scale.y() == 1.0 && scale.z() == 1.0) {
            return;
        }

        // Skip drawing entirely when the Iris shadow pass asks for it.
        if (IrisShadowPass.shouldSkip(renderPose, camX, camY, camZ)) {
            callback.cancel();
            return;
        }

        // Scaled geometry owns drawing; the body is guarded so a render failure never crashes the game.
        callback.cancel();
        // Only the x component of the first scaled sub-level seen is reported.
        if (LOGGED_ONCE.compareAndSet(false, true)) {
            SableAeronauticsScaling.LOGGER.info("[SableAeronauticsScaling] Scaled render patch has taken over structure drawing (current scale {}); the enlarged/shrunk appearance is drawn here.", scale.x());
        }

        try {
            this.renderScaled(layer, shader, modelView, camX, camY, camZ, renderPose, scale);
        } catch (final Throwable e) {
            // Swallowed: a missed frame is preferable to a game crash.
        }
    }

    /**
     * All sections share one model-view matrix; only CHUNK_OFFSET changes from one section to the
     * next.
     */
    private void renderScaled(final RenderType layer, final ShaderInstance shader, final Matrix4f modelView,
                              final double camX, final double camY, final double camZ,
                              final Pose3dc renderPose, final Vector3dc scale) {
        // The sub-level's sky light is divided by 15 before upload, so 15 becomes 1.0 and 6
        // becomes 0.4; shaders without this uniform skip the step.
        final Uniform skyLightScale = shader.getUniform("SableSkyLightScale");
        if (skyLightScale != null) {
            skyLightScale.set(this.subLevel.getLatestSkyLightScale() / 15.0f);
            skyLightScale.upload();
        }

        final Quaterniondc rotation = renderPose.orientation();
        final Vector3dc position = renderPose.position();
        // JOML post-multiplies, so the matrix is R·S: vertices are scaled on the structure's own
        // axes and then rotated. Translation is left out here because position enters through the
        // chunk offset instead.
        final Matrix4f transform = this.sableAeronauticsScaling$transform
                .identity()
                .rotate(this.sableAeronauticsScaling$rotation.set(rotation))
                .scale((float) scale.x(), (float) scale.y(), (float) scale.z());
        // The mul overload with a destination writes modelView·transform into the scratch matrix
        // and leaves modelView unchanged, so prepareFrustum below still receives the camera's own
        // matrix.
        final Matrix4f modelViewDraw = modelView.mul(transform, this.sableAeronauticsScaling$modelViewDraw);

        if (shader.MODEL_VIEW_MATRIX != null) {
            shader.MODEL_VIEW_MATRIX.set(modelViewDraw);
            shader.MODEL_VIEW_MATRIX.upload();
        }

        // Sable's chunk offset trick. Rotate (position - camera) back into the local frame, divide by scale, subtract the rotation point, and add the Sub-Level local origin.
        final Vector3d base = rotation.transformInverse(
                        this.sableAeronauticsScaling$scratch.set(position).sub(camX, camY, camZ),
                        this.sableAeronauticsScaling$base
                )
                .div((float) scale.x(), (float) scale.y(), (float) scale.z())
                .sub(renderPose.rotationPoint())
                .add(this.origin);

        // Culling: skip the whole structure when its bounds are outside the frustum, and skip sections reported hidden or not visible.
        final boolean frustumActive = SectionCulling.prepareFrustum(modelView, camX, camY, camZ);
        // When the bounds are invalid, the structure counts as in view and the distance tier below
        // is not applied.
        final SectionCulling.Bounds structureBox = SectionCulling.structureBounds(this.subLevel, renderPose);
        final boolean structureInView = !frustumActive || !structureBox.valid || SectionCulling.boxVisible(structureBox.minX, structureBox.minY, structureBox.minZ, structureBox.maxX, structureBox.maxY, structureBox.maxZ);
        // Distant structures (see RenderLod) and structures below the configured LOD scale skip the translucent layer.
        final boolean distant = structureBox.valid && RenderLod.tier(structureBox.minX, structureBox.minY, structureBox.minZ, structureBox.maxX, structureBox.maxY, structureBox.maxZ, camX, camY, camZ) == 1;
        // The smallest axis drives the tiny-scale test, e.g. a scale of (2, 0.3, 2) gives 0.3; it
        // is compared with the configured LOD scale only when block-entity LOD is enabled.
        final double minScale = Math.min(scale.x(), Math.min(scale.y(), scale.z()));
        final boolean tinyScale = ScaleConfig.blockEntityLevelOfDetail() && minScale < ScaleConfig.blockEntityLodScale();
        // Only the translucent layer is dropped for distant or tiny structures; the other layers
        // are still drawn.
        final boolean distantOverlaySkip = layer == RenderType.translucent() && (distant || tinyScale);
        // The hidden-section set is computed only when the loop below will run; null means no
        // section is excluded by it.
        final LongSet hidden = !structureInView || distantOverlaySkip
                ? null
                : SectionCulling.hiddenSections(this.subLevel, structureBox, camX, camY, camZ, this.allRenderSections);

        final Uniform chunkOffset = shader.CHUNK_OFFSET;

        if (structureInView && !distantOverlaySkip) {
            for (final SectionRenderDispatcher.RenderSection renderSection : this.allRenderSections) {
                // Sections with no geometry compiled for this layer are skipped before any culling
                // work.
                if (renderSection.getCompiled().isEmpty(layer)) {
                    continue;
                }

                final BlockPos sectionOrigin = renderSection.getOrigin();

                // The hidden set is keyed by the packed BlockPos long of each section origin, and
                // sectionVisible also tests the section against the render pose.
                if ((hidden != null && hidden.contains(sectionOrigin.asLong()))
                        || !SectionCulling.sectionVisible(renderPose, sectionOrigin.getX(), sectionOrigin.getY(), sectionOrigin.getZ())) {
                    continue;
                }

                // Example with no rotation, scale 2, position (100,64,0), camera (90,64,0),
                // rotation point (8,0,8), section at x=16: base.x = 10/2 − 8 + origin.x, so
                // offsetX = 16 − 8 + 5 = 13, and the matrix doubles it to 26 = 10 + 2·(16−8).
                // origin is added in base and subtracted here, and the two cancel in double before
                // the float cast.
                final float offsetX = (float) (sectionOrigin.getX() - this.origin.x() + base.x);
                final float offsetY = (float) (sectionOrigin.getY() - this.origin.y() + base.y);
                final float offsetZ = (float) (sectionOrigin.getZ() - this.origin.z() + base.z);

                // The offset is uploaded before every draw because each draw reads the uniform's
                // current value.
                if (chunkOffset != null) {
                    chunkOffset.set(offsetX, offsetY, offsetZ);
                    chunkOffset.upload();
                }

                final VertexBuffer buffer = renderSection.getBuffer(layer);
                buffer.bind();
                buffer.draw();
            }
        }

        // Leaves the uniform's stored offset at zero rather than at the last section's value.
        if (chunkOffset != null) {
            chunkOffset.set(0.0f, 0.0f, 0.0f);
        }
    }

    /**
     * Compilation bookkeeping: remembers whether {@code compileSections()} had dirty sections to process and,
     * once it finishes, marks the section culling cache dirty. The injections are optional ({@code require = 0}).
     */
    @Inject(method = "compileSections", at = @At("HEAD"), require = 0)
    private void sableAeronauticsScaling$observeDirtySections(final PrioritizeChunkUpdates prioritizeChunkUpdates,
                                                              final RenderRegionCache renderRegionCache,
                                                              final Camera camera, final CallbackInfo callback) {
        // Sampled before compilation runs, while the dirty list still reflects the pending work.
        this.sableAeronauticsScaling$hadDirtySections = !this.dirtyRenderSections.isEmpty();
    }

    @Inject(method = "compileSections", at = @At("TAIL"), require = 0)
    private void sableAeronauticsScaling$markSectionsRecompiled(final PrioritizeChunkUpdates prioritizeChunkUpdates,
                                                                final RenderRegionCache renderRegionCache,
                                                                final Camera camera, final CallbackInfo callback) {
        // The flag is cleared, so a later compile pass with no dirty sections does not invalidate
        // the culling cache again.
        if (this.sableAeronauticsScaling$hadDirtySections) {
            this.sableAeronauticsScaling$hadDirtySections = false;
            SectionCulling.markDirty();
        }
    }
}

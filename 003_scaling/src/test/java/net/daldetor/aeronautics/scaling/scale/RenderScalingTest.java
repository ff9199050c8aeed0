/*
 * Drives Sable's vanilla sub-level render dispatcher on the client against structures allocated on
 * the integrated server, scaled there and ticked so their client copies exist. The shaders used
 * here record every uniform upload. The tests read back the model-view matrix and one chunk offset
 * per drawn section to check scaling, frustum and occlusion culling, distance skipping of the
 * translucent layer and block-entity culling. Further tests cover the rebuild budget after a
 * camera switch, the staging ring, throttled task errors and the scaled debug box, block outline,
 * contraption and embedding.
 */
package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;

import dev.engine_room.flywheel.backend.engine.embed.EmbeddedEnvironment;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;
import dev.ryanhcode.sable.sublevel.render.fancy.task.FancySubLevelTaskScheduler;
import dev.ryanhcode.sable.sublevel.render.staging.DSAStagingBuffer;
import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaChunkedSubLevelRenderData;
import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaSingleSubLevelRenderData;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.chunk.RenderRegionCache;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.event.EventRecordingLogger;
import org.slf4j.event.Level;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

import standin.host.Launcher;

/** J10: scaled structures are drawn, culled and outlined at their scale on the client (fallback mode). */
class RenderScalingTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    /**
     * With a 90° field of view and aspect 1, a point is in view only when its sideways offset is
     * at most its depth.
     */
    private static final Matrix4f PROJECTION = new Matrix4f().perspective((float) Math.toRadians(90), 1.0F, 0.05F, 1000.0F);
    private static final SectionRenderDispatcher SECTIONS = new SectionRenderDispatcher();
    /**
     * Shared by most tests, so render data built for one structure stays around; the budget test
     * builds its own pair so its counts start from empty.
     */
    private static final VanillaSubLevelRenderDispatcher SABLE = new VanillaSubLevelRenderDispatcher(SECTIONS);
    private static ServerLevel server;
    private static ClientLevel level;

    @BeforeAll
    static void start() {
        server = Launcher.start(Dist.CLIENT).server().overworld();
        level = Minecraft.getInstance().level;
    }

    /** A structure on the plot min..max, scaled about its first section's centre, which stands at (x, y, z): its client copy. */
    private static ClientSubLevel structure(final BlockPos min, final BlockPos max, final double scale, final double x, final double y,
                                            final double z) {
        final Pose3d pose = new Pose3d();
        pose.position().set(x, y, z);
        // The centre of the plot's first 16-block section; for a plot starting at 20000 that is
        // 20008.
        pose.rotationPoint().set(min.getX() + 8, min.getY() + 8, min.getZ() + 8);
        final ServerSubLevel subLevel = SubLevelContainer.getContainer(server).allocateNewSubLevel(pose);
        subLevel.setPlot(min, max);
        SableStructureScaleApi.setScale(server, subLevel.getUniqueId(), scale);
        // The client container finds the sub-level under the same id only after this server tick.
        server.tick();
        return (ClientSubLevel) SubLevelContainer.getContainer(level).getSubLevel(subLevel.getUniqueId());
    }

    private static void place(final BlockPos pos, final BlockState state) {
        // Flag 0 sets the block on the client level without the usual update flags; the next
        // compile picks it up.
        level.setBlock(pos, state, 0);
    }

    private static List<SectionRenderDispatcher.RenderSection> compiled(final ClientSubLevel subLevel) {
        // Compiles with a fresh region cache and camera, then uploads the pending buffers, so each
        // section's compiled state and buffer draws can be read.
        SABLE.getRenderData(subLevel).compileSections(PrioritizeChunkUpdates.NEARBY, new RenderRegionCache(), new Camera());
        SECTIONS.uploadAllPendingUploads();
        return SABLE.getRenderData(subLevel).sections();
    }

    /** Sable's pass for one layer, the camera at 0 looking along -z. */
    private static ShaderInstance draw(final ClientSubLevel subLevel, final RenderType layer) {
        // The shader records each upload to these two uniforms for the assertions to read back.
        final ShaderInstance shader = new ShaderInstance("ModelViewMat", "ChunkOffset");
        // The camera sits at the origin with an identity model-view, so the recorded offsets are
        // relative to the camera directly.
        SABLE.renderSectionLayer(List.of(subLevel), layer, shader, 0, 0, 0, new Matrix4f(), PROJECTION, 0.0F);
        return shader;
    }

    @Test
    void aStructureScaledBy2IsDrawnScaledAndItsOffFrustumAndWalledInSectionsAreSkipped() {
        // Plot of 48 × 16 × 16 blocks, which is three sections along x. Its rotation point is
        // (20008, 72, 20008), at scale 2 and 24 blocks in front of the camera.
        final ClientSubLevel row = structure(new BlockPos(20000, 64, 20000), new BlockPos(20047, 79, 20015), 2.0, 0, 0, -24);
        for (int x = 20008; x < 20048; x += 16) {
            // One stone in the middle of each of the three sections, so none is empty.
            place(new BlockPos(x, 72, 20008), STONE);
        }
        final List<SectionRenderDispatcher.RenderSection> sections = compiled(row);

        final ShaderInstance shader = draw(row, RenderType.solid());

        // The scale goes into the model-view matrix, while the offsets stay in unscaled block
        // units.
        assertArrayEquals(new Matrix4f().scale(2.0F).get(new float[16]), shader.MODEL_VIEW_MATRIX.uploads().get(0));
        final List<float[]> offsets = shader.CHUNK_OFFSET.uploads();
        assertEquals(2, offsets.size(), "the third section is 48..80 blocks right, outside the frustum");
        // The section origin minus the rotation point is (-8, -8, -8). Adding the position divided
        // by the scale, (0, 0, -12), gives (-8, -8, -20). Doubled, the section spans x -16..16 and
        // z -40..-8 in view.
        assertArrayEquals(new float[] {-8, -8, -20}, offsets.get(0));
        // The second section starts 16 blocks further along x.
        assertArrayEquals(new float[] {8, -8, -20}, offsets.get(1));
        // The third section starts 48 to the right but is at most 40 deep, so the 90° frustum
        // leaves it out and its buffer is never drawn.
        assertEquals(0, sections.get(2).getBuffer(RenderType.solid()).draws());

        // middle is the origin of the centre section of a 3×3×3-section plot, 48 blocks a side, at
        // half scale and 60 blocks ahead.
        final BlockPos middle = new BlockPos(30016, 80, 30016);
        final ClientSubLevel box = structure(middle.offset(-16, -16, -16), middle.offset(31, 31, 31), 0.5, 0, 0, -60);
        place(middle.offset(8, 8, 8), STONE);
        for (int a = 0; a < 16; a++) {
            for (int b = 0; b < 16; b++) {
                // The planes at -1 and 16 on each axis are the block layers just outside the
                // centre section. Every face of it is covered from the neighbouring sections.
                for (final int side : new int[] {-1, 16}) {
                    place(middle.offset(side, a, b), STONE);
                    place(middle.offset(a, side, b), STONE);
                    place(middle.offset(a, b, side), STONE);
                }
            }
        }
        // Index 13 is the middle one of the 27 sections, which the next line confirms by its
        // origin.
        final SectionRenderDispatcher.RenderSection inner = compiled(box).get(13);
        assertEquals(middle, inner.getOrigin());

        // Only the six wall sections are drawn. The centre section has solid geometry but is
        // skipped because no face is open.
        assertEquals(6, draw(box, RenderType.solid()).CHUNK_OFFSET.uploads().size(), "the six walls");
        assertFalse(inner.getCompiled().isEmpty(RenderType.solid()));
        assertEquals(0, inner.getBuffer(RenderType.solid()).draws());
    }

    @Test
    void aStructureScaledBy2IsDrawnScaledThroughTheSingleBufferRenderData() {
        // One section at the same scale and position as the row, so the single-buffer path should
        // give the row's first matrix and offset.
        final ClientSubLevel single = structure(new BlockPos(70000, 64, 70000), new BlockPos(70015, 79, 70015), 2.0, 0, 0, -24);
        final ShaderInstance shader = new ShaderInstance("ModelViewMat", "ChunkOffset");

        new VanillaSingleSubLevelRenderData(single).renderSingleSubLevel(RenderType.solid(), shader, new Matrix4f(), 0, 0, 0);

        assertArrayEquals(new Matrix4f().scale(2.0F).get(new float[16]), shader.MODEL_VIEW_MATRIX.uploads().get(0));
        assertArrayEquals(new float[] {-8, -8, -20}, shader.CHUNK_OFFSET.uploads().get(0));
    }

    @Test
    void aDistantScaledStructureSkipsItsTranslucentLayerAndOutOfViewItsBlockEntities() {
        // At scale 2 and z -200 the section spans z -216..-184 in view, so its nearest face is 184
        // blocks away.
        final ClientSubLevel far = structure(new BlockPos(40000, 64, 40000), new BlockPos(40015, 79, 40015), 2.0, 0, 0, -200);
        place(new BlockPos(40004, 72, 40008), STONE);
        // A block without occlusion, which lands in the translucent layer as the next assertion
        // checks.
        place(new BlockPos(40010, 72, 40008), new Block(BlockBehaviour.Properties.of().noOcclusion()).defaultBlockState());
        final SectionRenderDispatcher.RenderSection section = compiled(far).get(0);
        assertFalse(section.getCompiled().isEmpty(RenderType.translucent()));

        // Only the translucent layer is skipped at this distance; the solid layer still draws its
        // one section.
        assertEquals(0, draw(far, RenderType.translucent()).CHUNK_OFFSET.uploads().size(), "184 blocks away");
        assertEquals(1, draw(far, RenderType.solid()).CHUNK_OFFSET.uploads().size());
        // preRenderBEs chooses the structures whose block entities are drawn, and blockEntityPass
        // returns that choice.
        SABLE.preRenderBEs(List.of(far), 0, 0, 0);
        assertEquals(List.of(far), SABLE.blockEntityPass(), "far but in view");

        // Moves the structure to z 200, behind a camera looking along -z; the server tick and then
        // the client tick bring the new pose to the client copy.
        SubLevelPhysicsSystem.require(server).getPipeline().teleport((ServerSubLevel) SubLevelContainer.getContainer(server)
                .getSubLevel(far.getUniqueId()), new Vector3d(0, 0, 200), new Quaterniond());
        server.tick();
        far.tick();
        assertEquals(0, draw(far, RenderType.solid()).CHUNK_OFFSET.uploads().size(), "behind the camera");
        SABLE.preRenderBEs(List.of(far), 0, 0, 0);
        assertEquals(List.of(), SABLE.blockEntityPass());
    }

    @Test
    void unscaledStructuresInViewKeepTheirBlockEntitiesOnceNoScaledStructureIsDrawn() {
        // A scaled ship is drawn once, then set back to scale 1 and ticked on both sides.
        final ClientSubLevel ship = structure(new BlockPos(80000, 64, 80000), new BlockPos(80015, 79, 80015), 2.0, 0, 0, -24);
        draw(ship, RenderType.solid());
        SableStructureScaleApi.setScale(server, ship.getUniqueId(), 1.0);
        server.tick();
        ship.tick();
        final ClientSubLevel near = structure(new BlockPos(80100, 64, 80000), new BlockPos(80115, 79, 80015), 1.0, 0, 0, 60);
        final ClientSubLevel far = structure(new BlockPos(80200, 64, 80000), new BlockPos(80215, 79, 80015), 1.0, 0, 0, 80);

        // Half a turn about y points the camera along +z, bringing near (z 60) and far (z 80) into
        // view and leaving the ship at z -24 behind it.
        final Matrix4f turned = new Matrix4f().rotateY((float) Math.PI);
        SABLE.renderSectionLayer(List.of(ship, near, far), RenderType.solid(), new ShaderInstance("ModelViewMat", "ChunkOffset"), 0, 0, 0,
                turned, PROJECTION, 0.0F);
        SABLE.preRenderBEs(List.of(ship, near, far), 0, 0, 0);

        // All three stay in the pass, the ship included, now that nothing in the draw is scaled.
        assertEquals(List.of(ship, near, far), SABLE.blockEntityPass(), "the camera turned to look along +z");
    }

    @Test
    void theRebuildBudgetHoldsTheStagingRingRewindsAndRepeatedTaskErrorsAreThrottled() {
        final SectionRenderDispatcher sections = new SectionRenderDispatcher();
        final VanillaSubLevelRenderDispatcher sable = new VanillaSubLevelRenderDispatcher(sections);
        final Minecraft client = Minecraft.getInstance();
        // Switches between first and third person as F5 does, which the first compile below meets
        // with no sections built on the render thread.
        client.options.setCameraType(client.options.getCameraType() == CameraType.FIRST_PERSON ? CameraType.THIRD_PERSON_BACK
                : CameraType.FIRST_PERSON);
        for (final int x : new int[] {50000, 50048}) {
            // Each plot is 48 × 32 × 16 blocks, so 3 × 2 × 1 = 6 sections.
            final VanillaChunkedSubLevelRenderData data = sable.getRenderData(
                    structure(new BlockPos(x, 64, 50000), new BlockPos(x + 47, 95, 50015), 2.0, 0, 0, 0));
            data.compileSections(PrioritizeChunkUpdates.NEARBY, new RenderRegionCache(), new Camera());
            // Counts the sections compiled during compileSections itself; the rest are queued for
            // batching.
            final long sync = data.sections().stream().filter(s -> s.getCompiled() != SectionRenderDispatcher.CompiledSection.UNCOMPILED).count();
            assertEquals(x == 50000 ? 0 : 4, sync, x == 50000 ? "just after F5: none on the render thread" : "the budget, 10 ticks on");
            // The first structure queues all 6. The second builds 4 under the budget and queues 2,
            // for 6 + 2 = 8.
            assertEquals(x == 50000 ? 6 : 8, sections.getToBatchCount());
            for (int tick = 0; tick < 10; tick++) {
                level.tick();
            }
        }

        // A ring of 100 units: a second reserve of 60 does not fit after the first, so not
        // throwing means it rewinds to the start.
        final DSAStagingBuffer ring = new DSAStagingBuffer(100);
        ring.reserve(60);
        assertDoesNotThrow(() -> ring.reserve(60));

        final Queue<SubstituteLoggingEvent> events = new ArrayDeque<>();
        // The logger stores its events in the queue, so the test can count what the scheduler
        // logged.
        final FancySubLevelTaskScheduler scheduler = new FancySubLevelTaskScheduler(
                new EventRecordingLogger(new SubstituteLogger("tasks", events, true), events));
        // Five failures in a row leave one ERROR event; the later ones are counted, not logged in
        // full.
        for (int i = 0; i < 5; i++) {
            scheduler.runTask(() -> {
                throw new IllegalStateException("bad section");
            });
        }
        assertEquals(1, events.size(), "one full error in 20 s, the rest counted");
        assertEquals(Level.ERROR, events.peek().getLevel());
    }

    @Test
    void theDebugBoxTheBlockOutlineAndACarriedContraptionFollowTheScale() {
        // Scale 2 at (10, 64, 10), rotation point (60008, 72, 60008).
        final ClientSubLevel ship = structure(new BlockPos(60000, 64, 60000), new BlockPos(60015, 79, 60015), 2.0, 10, 64, 10);
        final List<Vector3f> vertices = new ArrayList<>();
        // Keeps only vertex positions; colour, uv, overlay, light and normal are dropped.
        final VertexConsumer lines = new VertexConsumer() {
            public VertexConsumer addVertex(final PoseStack.Pose pose, final float x, final float y, final float z) {
                vertices.add(new Vector3f(x, y, z));
                return this;
            }

            public VertexConsumer setColor(final int color) {
                return this;
            }

            public VertexConsumer setUv(final float u, final float v) {
                return this;
            }

            public VertexConsumer setOverlay(final int overlay) {
                return this;
            }

            public VertexConsumer setLight(final int light) {
                return this;
            }

            public VertexConsumer setNormal(final PoseStack.Pose pose, final float x, final float y, final float z) {
                return this;
            }
        };

        ship.renderPose();
        final PoseStack plotBox = new PoseStack();
        // After renderPose, the box in colour (0.9, 0.5, 0.5) ends with a scale of 2 in its pose
        // stack, while the white box below keeps 1.
        LevelRenderer.renderLineBox(plotBox, lines, 0, 0, 0, 1, 1, 1, 0.9F, 0.5F, 0.5F, 1.0F);
        assertEquals(2.0F, plotBox.last().pose().m00());
        final PoseStack otherBox = new PoseStack();
        LevelRenderer.renderLineBox(otherBox, lines, 0, 0, 0, 1, 1, 1, 1.0F, 1.0F, 1.0F, 1.0F);
        assertEquals(1.0F, otherBox.last().pose().m00());

        vertices.clear();
        final LevelRenderer renderer = new LevelRenderer(type -> lines);
        renderer.setLevel(level);
        // Targets the block whose corner is the rotation point.
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.ZERO, Direction.UP, new BlockPos(60008, 72, 60008), false);
        final Camera camera = new Camera();
        // The camera is at the ship's x and y, 10 blocks back along z.
        camera.setPosition(10, 64, 0);
        renderer.renderLevel(DeltaTracker.ZERO, true, camera, new Matrix4f(), PROJECTION);
        Minecraft.getInstance().hitResult = null;
        // A cube outline has 12 edges of two vertices each.
        assertEquals(24, vertices.size());
        final Vector3f min = new Vector3f(Float.MAX_VALUE);
        final Vector3f max = new Vector3f(-Float.MAX_VALUE);
        vertices.forEach(vertex -> {
            min.min(vertex);
            max.max(vertex);
        });
        // The block's corner sits at the rotation point, so it maps to the ship's position (10,
        // 64, 10). Minus the camera that is (0, 0, 10), and the doubled block spans 2 from there.
        assertEquals(new Vector3f(0, 0, 10), min);
        assertEquals(new Vector3f(2, 2, 12), max, "the block doubled from its corner at the structure's position");

        final ControlledContraptionEntity bearing = new ControlledContraptionEntity(level, new Contraption());
        // A bearing contraption placed inside the ship's plot.
        bearing.setPos(60004.5, 70, 60004.5);
        final PoseStack contraption = new PoseStack();
        bearing.applyLocalTransforms(contraption, 0.0F);
        // Its local transform carries the ship's scale.
        assertEquals(2.0F, contraption.last().pose().m00());

        // Flywheel's embedding for the plot's centre block; its pose also carries the scale, with
        // a translation from pivoting on the rotation point.
        final EmbeddedEnvironment embedding = new EmbeddedEnvironment(ship.getPlot().getCenterBlock());
        embedding.transforms(new Matrix4f(), new Matrix3f());
        assertEquals(2.0F, embedding.pose().m00());
        assertEquals(new Vector3f(-1, -1, -1), embedding.pose().getTranslation(new Vector3f()), "scaled about the rotation point");
    }
}

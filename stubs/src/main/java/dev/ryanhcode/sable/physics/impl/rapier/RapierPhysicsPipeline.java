// Stand-in for Sable's RapierPhysicsPipeline: a level's Rapier scene; bodies get their ids when first met, the blocks of a plot's
// sections become its body's collider chunks, carried contraptions become kinematic bodies, mass goes to Rapier3D, constraints join
// bodies, and a teleport places the sub-level (the solver is not rebuilt).
package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.physics.impl.rapier.collider.RapierVoxelColliderData;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RapierPhysicsPipeline implements PhysicsPipeline {
    private static final AtomicLong SCENES = new AtomicLong();

    private final ServerLevel level;
    private final long sceneHandle = SCENES.incrementAndGet();
    private final Map<UUID, Integer> bodyIds = new HashMap<>();
    /** Kinematic contraptions count their ids down from -1, apart from the bodies'. */
    private final Map<KinematicContraption, Integer> contraptionIds = new LinkedHashMap<>();
    private int lastContraptionId;
    private final Map<BlockState, RapierVoxelColliderData> colliders = new HashMap<>();

    public RapierPhysicsPipeline(final ServerLevel level) {
        this.level = level;
    }

    /** The sub-level gets its body, bounded by its plot. */
    @Override
    public void add(final ServerSubLevel subLevel, final Pose3dc pose) {
        final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        Rapier3D.setLocalBounds(sceneHandle, bodyId(subLevel), plot.minX(), plot.minY(), plot.minZ(), plot.maxX(), plot.maxY(), plot.maxZ());
    }

    @Override
    public void remove(final ServerSubLevel subLevel) {
        Rapier3D.removeBody(sceneHandle, bodyId(subLevel));
    }

    /** The contraption becomes a kinematic body: the sections of its blocks and its bounds, in its local coordinates. */
    @Override
    public void add(final KinematicContraption contraption) {
        final int id = contraptionIds.computeIfAbsent(contraption, added -> --lastContraptionId);
        final BoundingBox3i bounds = new BoundingBox3i();
        contraption.sable$getLocalBounds(bounds);
        final BlockGetter blocks = contraption.sable$blockGetter();
        for (int x = bounds.minX() >> 4; x <= bounds.maxX() >> 4; x++) {
            for (int y = bounds.minY() >> 4; y <= bounds.maxY() >> 4; y++) {
                for (int z = bounds.minZ() >> 4; z <= bounds.maxZ() >> 4; z++) {
                    final BlockPos origin = new BlockPos(x * 16, y * 16, z * 16);
                    final int[] data = shapes((dx, dy, dz) -> blocks.getBlockState(origin.offset(dx, dy, dz)));
                    if (data != null) {
                        Rapier3D.addKinematicContraptionChunkSection(sceneHandle, id, x, y, z, data);
                    }
                }
            }
        }
        Rapier3D.setLocalBounds(sceneHandle, id, bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(), bounds.maxY(), bounds.maxZ());
    }

    @Override
    public void remove(final KinematicContraption contraption) {
        final Integer id = contraptionIds.remove(contraption);
        if (id != null) {
            Rapier3D.removeBody(sceneHandle, id);
        }
    }

    /** Before the physics steps: each kinematic contraption is driven to where it is. */
    public void prePhysicsTicks() {
        for (final KinematicContraption contraption : List.copyOf(contraptionIds.keySet())) {
            updateContraptionPose(contraption, 1.0);
        }
    }

    /**
     * The contraption's body is placed with its centre of mass at the offset from the carrying body's centre of mass (plot space,
     * unturned); contraptions do not move here, so its velocity is zero.
     */
    private void updateContraptionPose(final KinematicContraption contraption, final double partialTick) {
        final Vector3dc center = contraption.sable$getMassTracker().getCenterOfMass();
        final Vector3dc position = contraption.sable$getPosition();
        final Vector3d origin = new Vector3d();
        if (Sable.HELPER.getContaining(level, position) instanceof ServerSubLevel parent && parent.getMassTracker().getCenterOfMass() != null) {
            origin.set(parent.getMassTracker().getCenterOfMass());
        }
        final double[] pose = {position.x() + center.x() - origin.x, position.y() + center.y() - origin.y,
                position.z() + center.z() - origin.z, 0.0, 0.0, 0.0, 1.0};
        Rapier3D.setKinematicContraptionTransform(sceneHandle, contraptionIds.get(contraption),
                new double[] {center.x(), center.y(), center.z()}, pose, new double[6]);
    }

    /** A section of the level got its blocks: in a plot, they become a collider chunk of the plot's body (terrain is not kept). */
    public void handleChunkSectionAddition(final LevelChunkSection section, final int chunkX, final int chunkY, final int chunkZ,
                                           final boolean uploadDataIfGlobal) {
        upload(section, chunkX, chunkY, chunkZ);
    }

    public void handleChunkSectionRemoval(final int chunkX, final int chunkY, final int chunkZ) {
        Rapier3D.removeChunk(sceneHandle, chunkX, chunkY, chunkZ, true);
    }

    /** A block of the section changed: the section is uploaded again. */
    public void handleBlockChange(final SectionPos sectionPos, final LevelChunkSection section, final int blockX, final int blockY,
                                  final int blockZ, final BlockState oldState, final BlockState newState) {
        upload(section, sectionPos.x(), sectionPos.getY(), sectionPos.z());
    }

    private void upload(final LevelChunkSection section, final int chunkX, final int chunkY, final int chunkZ) {
        final LevelPlot plot = SubLevelContainer.getContainer(level).getPlot(chunkX, chunkZ);
        if (plot != null && plot.getSubLevel() instanceof ServerSubLevel subLevel) {
            final int[] data = shapes(section::getBlockState);
            if (data == null) {
                Rapier3D.removeChunk(sceneHandle, chunkX, chunkY, chunkZ, true);
            } else {
                Rapier3D.addChunk(sceneHandle, chunkX, chunkY, chunkZ, data, true, bodyId(subLevel));
            }
        }
    }

    private interface Blocks {
        BlockState at(int x, int y, int z);
    }

    /**
     * The 16x16x16 cells (x fastest, then z, then y) of a section: for a block with a collision shape, its collider entry's handle
     * + 1 in the high half over the neighbourhood value 3. Null when no block has a shape.
     */
    private int[] shapes(final Blocks blocks) {
        int[] data = null;
        for (int i = 0; i < 4096; i++) {
            final BlockState state = blocks.at(i & 15, i >> 8, (i >> 4) & 15);
            final RapierVoxelColliderData collider = state.isAir() ? null : colliders.computeIfAbsent(state, this::collider);
            if (collider != null) {
                data = data == null ? new int[4096] : data;
                data[i] = 3 | (collider.handle() + 1) << 16;
            }
        }
        return data;
    }

    @Nullable
    private RapierVoxelColliderData collider(final BlockState state) {
        final VoxelShape shape = state.getCollisionShape(level, BlockPos.ZERO);
        if (shape.isEmpty()) {
            return null;
        }
        double volume = 0.0;
        for (final AABB box : shape.toAabbs()) {
            volume += (box.maxX - box.minX) * (box.maxY - box.minY) * (box.maxZ - box.minZ);
        }
        final RapierVoxelColliderData entry = Rapier3D.createVoxelColliderEntry((float) PhysicsBlockPropertyHelper.getFriction(state), volume,
                (float) PhysicsBlockPropertyHelper.getRestitution(state), false, null);
        for (final AABB box : shape.toAabbs()) {
            entry.addBox(new Vector3d(box.minX, box.minY, box.minZ), new Vector3d(box.maxX, box.maxY, box.maxZ));
        }
        return entry;
    }

    /** Joins two bodies (null: the world) at the configuration's frames; two sub-levels joined so are connected. */
    public RapierConstraintHandle addConstraint(@Nullable final PhysicsPipelineBody body1, @Nullable final PhysicsPipelineBody body2,
                                                final GenericConstraintConfiguration configuration) {
        if (body1 instanceof ServerSubLevel subLevel1 && body2 instanceof ServerSubLevel subLevel2) {
            subLevel1.connect(subLevel2);
        }
        return new RapierConstraintHandle(sceneHandle, Rapier3D.addConstraint(sceneHandle, id(body1), id(body2),
                frame(configuration.pos1(), configuration.orientation1()), frame(configuration.pos2(), configuration.orientation2())));
    }

    private int id(@Nullable final PhysicsPipelineBody body) {
        return body instanceof ServerSubLevel subLevel ? bodyId(subLevel) : 0;
    }

    private static double[] frame(final Vector3dc position, final Quaterniondc orientation) {
        return new double[] {position.x(), position.y(), position.z(), orientation.x(), orientation.y(), orientation.z(), orientation.w()};
    }

    @Override
    public void onStatsChanged(final ServerSubLevel subLevel) {
        Rapier3D.setMassPropertiesFrom(sceneHandle, bodyId(subLevel), subLevel.getMassTracker());
    }

    @Override
    public void teleport(final PhysicsPipelineBody body, final Vector3dc position, final Quaterniondc orientation) {
        if (body instanceof ServerSubLevel subLevel) {
            subLevel.logicalPose().position().set(position);
            subLevel.logicalPose().orientation().set(orientation);
            subLevel.updateBoundingBox();
            subLevel.forceUpdateGlobalBounds();
        }
    }

    /** Stand-in helper: the scene's native handle. */
    public long sceneHandle() {
        return sceneHandle;
    }

    /** Stand-in helper: the sub-level's rigid body id in the scene. */
    public synchronized int bodyId(final ServerSubLevel subLevel) {
        return bodyIds.computeIfAbsent(subLevel.getUniqueId(), id -> bodyIds.size() + 1);
    }

    /** Stand-in helper: the kinematic contraption's body id in the scene (null while it is not in it). */
    public Integer contraptionId(final KinematicContraption contraption) {
        return contraptionIds.get(contraption);
    }
}

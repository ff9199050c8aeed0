package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.mixin.FallbackRapierAccessor;

import org.joml.Vector3dc;

/**
 * This mod's keeper of scaled voxel colliders (fallback physics). It records which structures carry a scale
 * other than 1 ("managed") and which need their colliders rebuilt at the next physics flush.
 *
 * <p>Sable's own section uploads for the structures it handles are held back; at the flush a managed structure gets its
 * blocks resampled at its pose scale (about the rotation point) and uploaded as its chunks, while an unscaled one has
 * its sections replayed through Sable's own uploader.
 */
public final class FallbackColliders {
    private static final Set<UUID> MANAGED = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, ServerSubLevel> DIRTY = new ConcurrentHashMap<>();
    /** Structure uuid → keys of the scaled sections uploaded for it. */
    private static final Map<UUID, List<Long>> UPLOADED = new ConcurrentHashMap<>();
    private static final Map<ServerLevel, Scene> SCENES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A level's pipeline, the sections whose stock upload was held back, and whether stock sections are being replayed. */
    private static final class Scene {
        private final RapierPhysicsPipeline pipeline;
        private final Set<Long> suppressed = ConcurrentHashMap.newKeySet();
        private volatile boolean replaying;

        private Scene(final RapierPhysicsPipeline pipeline) {
            this.pipeline = pipeline;
        }
    }

    private FallbackColliders() {
    }

    /** A level's physics pipeline was made. */
    public static void register(final ServerLevel level, final RapierPhysicsPipeline pipeline) {
        SCENES.put(level, new Scene(pipeline));
    }

    /** Whether stock sections are being handed back to Sable's uploader on this level right now. */
    public static boolean isReplaying(final ServerLevel level) {
        final Scene scene = SCENES.get(level);
        return scene != null && scene.replaying;
    }

    /** Sable's upload of this section was held back. */
    public static void onStockAddSuppressed(final ServerLevel level, final long sectionKey) {
        final Scene scene = SCENES.get(level);
        if (scene != null) {
            scene.suppressed.add(sectionKey);
        }
    }

    /** Whether Sable's upload of this section was held back; it no longer counts as held back. */
    public static boolean consumeSuppressedStock(final ServerLevel level, final long sectionKey) {
        final Scene scene = SCENES.get(level);
        return scene != null && scene.suppressed.remove(sectionKey);
    }

    /** The structure's colliders are rebuilt at the next flush. */
    public static void markDirty(final ServerSubLevel subLevel) {
        if (subLevel != null) {
            DIRTY.put(subLevel.getUniqueId(), subLevel);
        }
    }

    /** Whether this mod maintains the structure's physics: a live structure on a level it took collisions over on. */
    public static boolean handles(final ServerSubLevel subLevel) {
        return subLevel != null && !subLevel.isRemoved() && CollisionTakeover.takeOver(subLevel.getLevel());
    }

    /** Whether the structure currently has (or is about to get) a scaled collider. */
    public static boolean isManaged(final ServerSubLevel subLevel) {
        return subLevel != null && MANAGED.contains(subLevel.getUniqueId());
    }

    /** The pose scale changed: the structure is managed while it is not 1, and its colliders are rebuilt. */
    public static void onScaleChanged(final ServerSubLevel subLevel) {
        final UUID id = subLevel.getUniqueId();
        if (ScaleMath.same(SubLevelScales.current(subLevel), 1.0D)) {
            MANAGED.remove(id);
        } else {
            MANAGED.add(id);
        }
        markDirty(subLevel);
    }

    /**
     * The structure's mass and inertia are uploaded again, now: Sable hands its mass data to the physics pipeline, where
     * {@code FallbackStatsPipelineMixin} scales it by the structure's scale.
     */
    public static void refreshStats(final ServerSubLevel subLevel) {
        SubLevelPhysicsSystem.require(subLevel.getLevel()).getPipeline().onStatsChanged(subLevel);
    }

    /** The structure's body leaves the physics: its scaled chunks go with it and it is forgotten, constraints included. */
    public static void onBodyRemoved(final ServerSubLevel subLevel) {
        if (subLevel == null) {
            return;
        }
        final UUID id = subLevel.getUniqueId();
        DIRTY.remove(id);
        MANAGED.remove(id);
        final Scene scene = SCENES.get(subLevel.getLevel());
        if (scene != null) {
            UPLOADED.getOrDefault(id, List.of()).forEach(key -> removeChunk(scene, key));
            scene.suppressed.removeAll(plotSections(subLevel));
        }
        UPLOADED.remove(id);
        FallbackConstraints.forget(id);
    }

    /** Rebuilds the colliders of every dirty structure this mod handles; called before each physics tick. */
    public static void flushAll() {
        for (final ServerSubLevel subLevel : List.copyOf(DIRTY.values())) {
            DIRTY.remove(subLevel.getUniqueId());
            final Scene scene = SCENES.get(subLevel.getLevel());
            if (scene == null || !handles(subLevel)) {
                continue;
            }
            try {
                rebuild(scene, subLevel);
            } catch (final Throwable t) {
                SableAeronauticsScaling.LOGGER.warn("[SableAeronauticsScaling] Failed to rebuild the colliders of structure {}",
                        subLevel.getUniqueId(), t);
            }
        }
    }

    /**
     * Takes the structure's chunks out of its body and puts them back: resampled at the pose scale about the rotation point
     * for a managed structure (Sable's own sections stay held back), through Sable's own uploader otherwise.
     */
    private static void rebuild(final Scene scene, final ServerSubLevel subLevel) {
        final long handle = scene.pipeline.sceneHandle();
        final int body = scene.pipeline.bodyId(subLevel);
        final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        final List<Long> stock = plotSections(subLevel);
        UPLOADED.getOrDefault(subLevel.getUniqueId(), List.of()).forEach(key -> removeChunk(scene, key));
        UPLOADED.remove(subLevel.getUniqueId());
        stock.forEach(key -> removeChunk(scene, key));
        if (!isManaged(subLevel)) {
            replay(scene, subLevel.getLevel(), stock);
            FallbackRapierAccessor.sableAeronauticsScaling$setLocalBounds(handle, body,
                    plot.minX(), plot.minY(), plot.minZ(), plot.maxX(), plot.maxY(), plot.maxZ());
            return;
        }
        scene.suppressed.addAll(stock);
        final double factor = subLevel.logicalPose().scale().x();
        final Vector3dc center = subLevel.logicalPose().rotationPoint();
        final Map<Long, int[]> sections = DynamicContraptionColliderScale.sections(subLevel.getLevel(), plot, factor, center);
        for (final Map.Entry<Long, int[]> entry : sections.entrySet()) {
            final long key = entry.getKey();
            FallbackRapierAccessor.sableAeronauticsScaling$addChunk(handle, SectionPos.x(key), SectionPos.y(key), SectionPos.z(key),
                    entry.getValue(), true, body);
        }
        UPLOADED.put(subLevel.getUniqueId(), List.copyOf(sections.keySet()));
        final int[] bounds = DynamicContraptionColliderScale.scaledBounds(plot, factor, center);
        FallbackRapierAccessor.sableAeronauticsScaling$setLocalBounds(handle, body,
                bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
    }

    /** Hands the sections that hold blocks to Sable's own uploader, which the pipeline mixin lets through meanwhile. */
    private static void replay(final Scene scene, final ServerLevel level, final List<Long> sections) {
        scene.replaying = true;
        try {
            for (final long key : sections) {
                scene.suppressed.remove(key);
                final int x = SectionPos.x(key);
                final int y = SectionPos.y(key);
                final int z = SectionPos.z(key);
                final LevelChunkSection section = level.getChunk(x, z).getSection(level.getSectionIndexFromSectionY(y));
                if (!section.hasOnlyAir()) {
                    scene.pipeline.handleChunkSectionAddition(section, x, y, z, true);
                }
            }
        } finally {
            scene.replaying = false;
        }
    }

    /** The keys of the sections the structure's plot spans. */
    private static List<Long> plotSections(final ServerSubLevel subLevel) {
        final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        final List<Long> keys = new ArrayList<>();
        for (int x = plot.minX() >> 4; x <= plot.maxX() >> 4; x++) {
            for (int y = plot.minY() >> 4; y <= plot.maxY() >> 4; y++) {
                for (int z = plot.minZ() >> 4; z <= plot.maxZ() >> 4; z++) {
                    keys.add(SectionPos.asLong(x, y, z));
                }
            }
        }
        return keys;
    }

    private static void removeChunk(final Scene scene, final long key) {
        FallbackRapierAccessor.sableAeronauticsScaling$removeChunk(scene.pipeline.sceneHandle(),
                SectionPos.x(key), SectionPos.y(key), SectionPos.z(key), true);
    }
}

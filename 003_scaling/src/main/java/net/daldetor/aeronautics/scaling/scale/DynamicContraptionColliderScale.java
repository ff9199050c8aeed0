package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;
import dev.ryanhcode.sable.physics.impl.rapier.collider.RapierVoxelColliderData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.mixin.DynamicContraptionRapierAccessor;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Resamples the collider of a kinematic contraption carried by a scaled sub-level: every block shape is
 * scaled about the contraption's centre of mass, sliced into world cells and uploaded as kinematic
 * sections, and the carried body's pose and velocity are scaled by the same factor.
 */
public final class DynamicContraptionColliderScale {

    // 64^3 cells: the largest estimated scaled collider that is resampled.
    private static final long MAX_CELLS = 64L * 64L * 64L;

    /**
     * Factors of contraptions that passed begin; factorFor reads them. Weak keys drop an entry
     * once its contraption is no longer otherwise reachable.
     */
    private static final Map<KinematicContraption, Active> ACTIVE = new WeakHashMap<>();

    /**
     * Built collider entries keyed by quantized geometry plus friction and restitution, so identical
     * cells share one entry. Least recently used entries are evicted past this size.
     */
    private static final int MAX_ENTRY_CACHE = 2048;

    // Thirty-seconds of a block: the grid box corners are snapped to before caching and uploading.
    private static final int QUANT = 32;

    /**
     * Access order (true) makes every get move an entry to the tail, so removeEldestEntry evicts
     * the least recently used entry once size passes MAX_ENTRY_CACHE.
     */
    private static final Map<EntryKey, RapierVoxelColliderData> ENTRY_CACHE =
            new LinkedHashMap<>(256, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<EntryKey, RapierVoxelColliderData> eldest) {
                    return size() > MAX_ENTRY_CACHE;
                }
            };

    private DynamicContraptionColliderScale() {
    }

    private record Active(double factor) {}

    /** A scaled collider for one carried contraption. */
    public static final class Context {

        private final KinematicContraption contraption;
        private final double factor;
        private final Vector3d center;
        private final BoundingBox3i bounds;
        private boolean scaledUploaded;
        private boolean fallbackToNative;

        private Context(KinematicContraption contraption, double factor, Vector3d center, BoundingBox3i bounds) {
            this.contraption = contraption;
            this.factor = factor;
            // A copy made in begin, so later mass changes do not move the scaling centre.
            this.center = center;
            this.bounds = bounds;
        }

        public boolean scaledUploaded() {
            return this.scaledUploaded;
        }

        public void markScaledUploaded() {
            this.scaledUploaded = true;
        }

        /** Set when the contraption should keep Sable's own collider. */
        public boolean fallbackToNative() {
            return this.fallbackToNative;
        }

        /** Falls back to the contraption's own collider and stops scaling its transform. */
        public void markFallbackToNative() {
            this.fallbackToNative = true;
            // Clearing the factor makes factorFor return 1.0, so pose and velocity stay unscaled
            // and consistent with the native collider.
            forget(this.contraption);
        }

        /** The scaled collider's cell span. */
        public int[] scaledBounds() {
            return DynamicContraptionColliderScale.scaledBounds(this);
        }
    }

    /**
     * Returns null when the contraption is unscaled or cannot be resampled. The earlier factor is
     * cleared first, so any null return leaves the contraption unscaled.
     */
    public static Context begin(KinematicContraption contraption, ServerLevel level) {
        forget(contraption);
        if (contraption == null || level == null) {
            return null;
        }

        SubLevel containing = Sable.HELPER.getContaining(level, contraption.sable$getPosition());
        if (!(containing instanceof ServerSubLevel parent) || parent.isRemoved()) {
            return null;
        }

        Vector3dc logicalScale = parent.logicalPose().scale();
        // Only the x component is read; the scale is treated as uniform.
        double factor = logicalScale == null ? 1.0 : logicalScale.x();
        // A factor within 1e-9 of 1 counts as unscaled, so no stored factor ever equals 1.0
        // exactly.
        if (!Double.isFinite(factor) || factor <= 0.0 || Math.abs(factor - 1.0) < 1.0e-9) {
            return null;
        }

        BoundingBox3i bounds = new BoundingBox3i();
        contraption.sable$getLocalBounds(bounds);
        Vector3dc center = contraption.sable$getMassTracker().getCenterOfMass();
        // maxX below minX marks empty bounds.
        if (center == null || bounds.maxX() < bounds.minX()) {
            return null;
        }

        // The bounds volume is an upper bound on the block count; only when it does not fit the budget
        // are the solid blocks counted exactly.
        long boundsVolume = boundsVolume(bounds);
        // Exact counting walks every block in the bounds, so it runs only when the cheap bounds
        // volume is over budget.
        long solidBlocks = budgetAdmitsBoundsVolume(boundsVolume, factor) ? boundsVolume : countSolidBlocks(contraption, bounds);
        if (!withinCellBudget(solidBlocks, factor)) {
            SableAeronauticsScaling.LOGGER.debug(
                    "[SableAeronauticsScaling] A carried contraption ({} blocks, scale {}) is too large to resample; keeping Sable's original collider so size and position stay consistent.",
                    solidBlocks, factor);
            return null;
        }

        // A parent whose centre of mass is missing or not finite is not scaled.
        Vector3dc parentCenter = parent.getMassTracker().getCenterOfMass();
        if (parentCenter == null || !Double.isFinite(parentCenter.x())
                || !Double.isFinite(parentCenter.y()) || !Double.isFinite(parentCenter.z())) {
            return null;
        }

        // Stored only after every check passes, so scaleBodyTransform never acts on a rejected
        // contraption.
        ACTIVE.put(contraption, new Active(factor));
        return new Context(contraption, factor, new Vector3d(center), bounds);
    }

    /** Whether a collider with this bounds volume fits the cell budget at the given factor. */
    public static boolean budgetAdmitsBoundsVolume(long boundsVolume, double factor) {
        return withinCellBudget(boundsVolume, factor);
    }

    /**
     * The volume of the contraption's bounds, capped one past the budget; zero for empty bounds.
     */
    static long boundsVolume(BoundingBox3i bounds) {
        // The long casts keep the span of a very wide box from overflowing int.
        long sizeX = (long) bounds.maxX() - bounds.minX() + 1;
        long sizeY = (long) bounds.maxY() - bounds.minY() + 1;
        long sizeZ = (long) bounds.maxZ() - bounds.minZ() + 1;
        if (sizeX <= 0 || sizeY <= 0 || sizeZ <= 0) {
            return 0L;
        }

        // Anything past the budget is reported as MAX_CELLS + 1 (262145). Checking each axis and
        // then the XY area keeps the product within long range.
        long cap = MAX_CELLS + 1;
        if (sizeX > cap || sizeY > cap || sizeZ > cap) {
            return cap;
        }

        long areaXY = sizeX * sizeY;
        if (areaXY > cap) {
            return cap;
        }

        return Math.min(areaXY * sizeZ, cap);
    }

    /**
     * Zero or negative counts are rejected. Shrinking does not reduce the estimate. Example: 1000
     * blocks at factor 4 give 64000, which passes; at factor 7 they give 343000, which fails.
     */
    public static boolean withinCellBudget(long solidBlocks, double factor) {
        if (solidBlocks <= 0) {
            return false;
        }

        // Growing by the factor grows every axis, so the fragment count scales with the cube of it.
        double grown = factor > 1.0 ? factor * factor * factor : 1.0;
        double estimate = solidBlocks * grown;
        return Double.isFinite(estimate) && estimate <= MAX_CELLS;
    }

    /** Counts the non-air blocks inside the bounds. */
    private static long countSolidBlocks(KinematicContraption contraption, BoundingBox3i bounds) {
        BlockGetter level = contraption.sable$blockGetter();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        long count = 0;
        for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
            for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
                    if (!level.getBlockState(pos.set(x, y, z)).isAir()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** Stops scaling the contraption's transform. */
    public static void forget(KinematicContraption contraption) {
        if (contraption != null) {
            ACTIVE.remove(contraption);
        }
    }

    public static double factorFor(KinematicContraption contraption) {
        if (contraption == null) {
            return 1.0;
        }

        Active active = ACTIVE.get(contraption);
        return active == null ? 1.0 : active.factor();
    }

    /** Scales a point about a centre by the given factor. */
    public static Vector3d scaleAbout(double factor, Vector3dc plotCenter, Vector3dc point) {
        // Example: factor 2, centre 0.5, point 1.5 gives 2.5.
        return new Vector3d(
                plotCenter.x() + factor * (point.x() - plotCenter.x()),
                plotCenter.y() + factor * (point.y() - plotCenter.y()),
                plotCenter.z() + factor * (point.z() - plotCenter.z())
        );
    }

    /**
     * Scales one carried body's pose and velocity in place by its contraption's active factor; does
     * nothing for an unscaled contraption.
     */
    public static void scaleBodyTransform(KinematicContraption contraption, double[] pose, double[] velocity) {
        double factor = factorFor(contraption);
        // Exact comparison holds because an inactive contraption returns the literal 1.0.
        if (factor == 1.0) {
            return;
        }

        // The offset is multiplied about the origin, not about the centre of mass. Components from
        // index 3 on are left unchanged.
        scalePlotOffset(factor, pose, velocity);
    }

    /**
     * Multiplies the first three components of the pose and velocity by the factor, skipping any
     * component whose result would not be finite.
     */
    public static void scalePlotOffset(double factor, double[] pose, double[] velocity) {
        for (int axis = 0; axis < 3; axis++) {
            if (pose != null && axis < pose.length) {
                double scaled = pose[axis] * factor;
                // A non-finite product keeps the old value.
                if (Double.isFinite(scaled)) {
                    pose[axis] = scaled;
                }
            }

            if (velocity != null && axis < velocity.length) {
                double scaled = velocity[axis] * factor;
                if (Double.isFinite(scaled)) {
                    velocity[axis] = scaled;
                }
            }
        }
    }

    /** The collider's cell span on every axis, out to the outer face of the outermost cells. */
    public static int[] scaledBounds(Context context) {
        return scaledBounds(context.bounds, context.factor, context.center);
    }

    /** The cell span of the blocks in {@code bounds} scaled by {@code factor} about {@code center}. */
    static int[] scaledBounds(BoundingBox3ic bounds, double factor, Vector3dc center) {
        // The upper faces use max + 1 because a block spans one unit. Example: x bounds 0..1,
        // centre 1, factor 1.5 give -0.5..2.5, so cells -1..2. Min and max keep the order valid
        // for either sign of factor.
        double minX = scale(factor, bounds.minX(), center.x());
        double minY = scale(factor, bounds.minY(), center.y());
        double minZ = scale(factor, bounds.minZ(), center.z());
        double maxX = scale(factor, bounds.maxX() + 1.0, center.x());
        double maxY = scale(factor, bounds.maxY() + 1.0, center.y());
        double maxZ = scale(factor, bounds.maxZ() + 1.0, center.z());
        // floor/ceil rather than truncation, so negative fractional bounds select the right cells.
        return new int[] {
                (int) Math.floor(Math.min(minX, maxX)), (int) Math.floor(Math.min(minY, maxY)), (int) Math.floor(Math.min(minZ, maxZ)),
                (int) Math.ceil(Math.max(minX, maxX)) - 1, (int) Math.ceil(Math.max(minY, maxY)) - 1, (int) Math.ceil(Math.max(minZ, maxZ)) - 1
        };
    }

    public static void upload(Context context, long scene, int contraptionId) {
        // Only sections holding at least one cell are uploaded.
        for (Map.Entry<Long, int[]> entry : sections(context.contraption.sable$blockGetter(), context.bounds, context.factor, context.center).entrySet()) {
            long packed = entry.getKey();
            DynamicContraptionRapierAccessor.sableAeronauticsScaling$addKinematicSection(
                    scene, contraptionId, SectionPos.x(packed), SectionPos.y(packed), SectionPos.z(packed), entry.getValue());
        }
    }

    /**
     * The blocks in {@code bounds} with their shapes scaled by {@code factor} about {@code center}, sliced into cells and packed
     * into 16^3 sections, by section key.
     */
    static Map<Long, int[]> sections(BlockGetter level, BoundingBox3ic bounds, double factor, Vector3dc center) {
        // Collect the scaled shape of every block first, sliced into one builder per world cell.
        Long2ObjectMap<CellBuilder> cells = new Long2ObjectOpenHashMap<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
            for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }

                    // Shape coordinates are block-relative, so each box is offset by x, y, z
                    // below.
                    VoxelShape shape = state.getCollisionShape(level, pos);
                    if (shape.isEmpty()) {
                        continue;
                    }

                    float friction = (float) PhysicsBlockPropertyHelper.getFriction(state);
                    float restitution = (float) PhysicsBlockPropertyHelper.getRestitution(state);
                    for (AABB box : shape.toAabbs()) {
                        fragment(cells, factor, center, x + box.minX, y + box.minY, z + box.minZ,
                                x + box.maxX, y + box.maxY, z + box.maxZ, friction, restitution);
                    }
                }
            }
        }

        // Pack the cells into 16^3 sections: each slot holds the neighbourhood value in the low bits and
        // the collider handle plus one in the high half.
        Map<Long, int[]> sections = new HashMap<>();
        for (Long2ObjectMap.Entry<CellBuilder> entry : cells.long2ObjectEntrySet()) {
            long cellKey = entry.getLongKey();
            int cx = BlockPos.getX(cellKey);
            int cy = BlockPos.getY(cellKey);
            int cz = BlockPos.getZ(cellKey);
            CellBuilder builder = entry.getValue();
            // Identical cells share one cached collider and therefore one handle.
            int handle = builder.collider().handle();
            // A full cell with six full neighbours is marked 4, every other cell 3.
            int neighborhood;
            // Neighbours outside the map count as not full, so a cell on the outer surface is
            // never marked 4.
            if (builder.full() && isEnclosed(cells, cx, cy, cz)) {
                neighborhood = 4;
            } else {
                neighborhood = 3;
            }
            // The arithmetic shift and & 15 also work for negative cells. Example: cx -1 gives
            // section -1 and index 15.
            long section = SectionPos.asLong(cx >> 4, cy >> 4, cz >> 4);
            int[] values = sections.computeIfAbsent(section, ignored -> new int[4096]);
            // The slot order is x, then z, then y; 16^3 = 4096. Handle plus one keeps an occupied
            // slot non-zero, because unwritten slots stay 0.
            values[(cx & 15) + ((cz & 15) << 4) + ((cy & 15) << 8)] =
                    neighborhood | ((handle + 1) << 16);
        }
        return sections;
    }

    /** Whether all six face-neighbours of the cell are full. */
    private static boolean isEnclosed(
            Long2ObjectMap<CellBuilder> cells, int x, int y, int z) {
        return isFull(cells, x - 1, y, z)
                && isFull(cells, x + 1, y, z)
                && isFull(cells, x, y - 1, z)
                && isFull(cells, x, y + 1, z)
                && isFull(cells, x, y, z - 1)
                && isFull(cells, x, y, z + 1);
    }

    private static boolean isFull(Long2ObjectMap<CellBuilder> cells, int x, int y, int z) {
        CellBuilder cell = cells.get(BlockPos.asLong(x, y, z));
        return cell != null && cell.full();
    }

    private static double scale(double factor, double value, double center) {
        return center + factor * (value - center);
    }

    /**
     * Scales one block shape about the contraption's centre and slices it across the cells it spans,
     * skipping slivers thinner than 1e-5 on any axis.
     */
    private static void fragment(Long2ObjectMap<CellBuilder> cells, double factor, Vector3dc center,
                                 double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                                 float friction, float restitution) {
        // Min, max and the swaps below keep x0 <= x1 even for a negative factor.
        double x0 = scale(factor, Math.min(minX, maxX), center.x());
        double x1 = scale(factor, Math.max(minX, maxX), center.x());
        double y0 = scale(factor, Math.min(minY, maxY), center.y());
        double y1 = scale(factor, Math.max(minY, maxY), center.y());
        double z0 = scale(factor, Math.min(minZ, maxZ), center.z());
        double z1 = scale(factor, Math.max(minZ, maxZ), center.z());
        if (x0 > x1) {
            double swap = x0;
            x0 = x1;
            x1 = swap;
        }
        if (y0 > y1) {
            double swap = y0;
            y0 = y1;
            y1 = swap;
        }
        if (z0 > z1) {
            double swap = z0;
            z0 = z1;
            z1 = swap;
        }

        int minCellX = (int) Math.floor(x0);
        // ceil - 1 keeps a box that ends exactly on a cell face out of the next cell. Example: x1
        // = 3.0 gives maxCellX 2.
        int maxCellX = (int) Math.ceil(x1) - 1;
        int minCellY = (int) Math.floor(y0);
        int maxCellY = (int) Math.ceil(y1) - 1;
        int minCellZ = (int) Math.floor(z0);
        int maxCellZ = (int) Math.ceil(z1) - 1;

        for (int cy = minCellY; cy <= maxCellY; cy++) {
            // fy0 and fy1 are cell-local, within 0..1.
            double fy0 = Math.max(y0, cy) - cy;
            double fy1 = Math.min(y1, cy + 1.0) - cy;
            if (fy1 - fy0 < 1.0e-5) {
                continue;
            }

            for (int cz = minCellZ; cz <= maxCellZ; cz++) {
                double fz0 = Math.max(z0, cz) - cz;
                double fz1 = Math.min(z1, cz + 1.0) - cz;
                if (fz1 - fz0 < 1.0e-5) {
                    continue;
                }

                for (int cx = minCellX; cx <= maxCellX; cx++) {
                    double fx0 = Math.max(x0, cx) - cx;
                    double fx1 = Math.min(x1, cx + 1.0) - cx;
                    if (fx1 - fx0 < 1.0e-5) {
                        continue;
                    }

                    cells.computeIfAbsent(BlockPos.asLong(cx, cy, cz), ignored -> new CellBuilder())
                            .add(fx0, fy0, fz0, fx1, fy1, fz1, friction, restitution);
                }
            }
        }
    }

    /** Accumulates the scaled shapes landing in one cell and builds its collider, shared via the cache. */
    private static final class CellBuilder {

        /**
         * Room for four boxes of six doubles; the array doubles when full.
         */
        private double[] boxes = new double[24];
        private int count;
        private double volume;
        private double dominantVolume;
        private float friction = 1.0f;
        private float restitution;

        void add(double x0, double y0, double z0, double x1, double y1, double z1,
                 float friction, float restitution) {
            if (this.count * 6 == this.boxes.length) {
                double[] grown = new double[this.boxes.length * 2];
                System.arraycopy(this.boxes, 0, grown, 0, this.boxes.length);
                this.boxes = grown;
            }

            int base = this.count++ * 6;
            this.boxes[base] = x0;
            this.boxes[base + 1] = y0;
            this.boxes[base + 2] = z0;
            this.boxes[base + 3] = x1;
            this.boxes[base + 4] = y1;
            this.boxes[base + 5] = z1;

            // The largest box in the cell decides its friction and restitution.
            double shapeVolume = (x1 - x0) * (y1 - y0) * (z1 - z0);
            this.volume += shapeVolume;
            // Strictly greater, so the earlier box wins a tie.
            if (shapeVolume > this.dominantVolume) {
                this.dominantVolume = shapeVolume;
                this.friction = friction;
                this.restitution = restitution;
            }
        }

        boolean full() {
            // The tolerance absorbs rounding when a cell is filled by several slices.
            return this.volume >= 0.999;
        }

        RapierVoxelColliderData collider() {
            // Snap the boxes to the QUANT grid; the cache key and the boxes handed to Rapier use the same
            // snapped values.
            short[] key = new short[this.count * 6 + 2];
            for (int i = 0; i < this.count * 6; i++) {
                // Cell-local values 0..1 become 0..32. Box order is part of the key, so the same
                // boxes in another order build a separate entry.
                key[i] = (short) Math.round(this.boxes[i] * QUANT);
            }
            // Friction and restitution join the key in thousandths.
            key[this.count * 6] = (short) Math.round(this.friction * 1000.0f);
            key[this.count * 6 + 1] = (short) Math.round(this.restitution * 1000.0f);

            EntryKey lookup = new EntryKey(key);
            RapierVoxelColliderData cached = ENTRY_CACHE.get(lookup);
            if (cached != null) {
                return cached;
            }

            // Volume is not in the key, so a cache hit carries the volume of the cell that first
            // built the entry.
            RapierVoxelColliderData collider = Rapier3D.createVoxelColliderEntry(this.friction, this.volume, this.restitution, false, null);
            for (int i = 0; i < this.count; i++) {
                int b = i * 6;
                collider.addBox(
                        new Vector3d(key[b] / (double) QUANT, key[b + 1] / (double) QUANT, key[b + 2] / (double) QUANT),
                        new Vector3d(key[b + 3] / (double) QUANT, key[b + 4] / (double) QUANT, key[b + 5] / (double) QUANT)
                );
            }
            if (ENTRY_CACHE.size() >= MAX_ENTRY_CACHE * 2) {
                // Backstop only: eviction already keeps the cache at MAX_ENTRY_CACHE.
                ENTRY_CACHE.clear();
            }
            ENTRY_CACHE.put(lookup, collider);
            return collider;
        }
    }

    /**
     * Gives arrays content equality for use as map keys. The array is not copied and the hash is
     * computed once, so the array must not change after construction.
     */
    private static final class EntryKey {

        private final short[] data;
        private final int hash;

        EntryKey(short[] data) {
            this.data = data;
            this.hash = Arrays.hashCode(data);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof EntryKey key && Arrays.equals(this.data, key.data);
        }

        @Override
        public int hashCode() {
            return this.hash;
        }
    }
}

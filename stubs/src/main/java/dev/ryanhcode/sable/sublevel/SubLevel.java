// Stand-in for Sable's SubLevel: a structure with its own plot, placed in the world by its logical pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;

public abstract class SubLevel {
    private final UUID uniqueId;
    private final Pose3d logicalPose;
    /** The structure's blocks in plot space; a single block at the rotation point until told otherwise. */
    private BoundingBox3d plotBounds;
    private BoundingBox3d boundingBox;
    private BoundingBox3d globalBounds;
    private LevelPlot plot;
    private boolean removed;

    protected SubLevel(final UUID uniqueId, final Pose3d pose) {
        this.uniqueId = uniqueId;
        this.logicalPose = pose;
        final Vector3d p = pose.rotationPoint();
        this.plotBounds = new BoundingBox3d(p.x - 0.5, p.y - 0.5, p.z - 0.5, p.x + 0.5, p.y + 0.5, p.z + 0.5);
        updateBoundingBox();
        forceUpdateGlobalBounds();
    }

    public abstract Level getLevel();

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Pose3d logicalPose() {
        return logicalPose;
    }

    /** The plot; until set, the block holding the rotation point. */
    public LevelPlot getPlot() {
        if (plot == null) {
            final BlockPos center = BlockPos.containing(logicalPose.rotationPoint().x, logicalPose.rotationPoint().y, logicalPose.rotationPoint().z);
            plot = new LevelPlot(this, center, center);
        }
        return plot;
    }

    /** Stand-in helper: gives the structure the plot {@code min..max} (inclusive); its bounds then cover those blocks. */
    public void setPlot(final BlockPos min, final BlockPos max) {
        plot = new LevelPlot(this, min, max);
        final BlockPos lo = plot.getMin();
        final BlockPos hi = plot.getMax();
        plotBounds = new BoundingBox3d(lo.getX(), lo.getY(), lo.getZ(), hi.getX() + 1, hi.getY() + 1, hi.getZ() + 1);
        updateBoundingBox();
        forceUpdateGlobalBounds();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }

    public void updateBoundingBox() {
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        final Vector3d corner = new Vector3d();
        for (int i = 0; i < 8; i++) {
            corner.set((i & 1) == 0 ? plotBounds.minX : plotBounds.maxX, (i & 2) == 0 ? plotBounds.minY : plotBounds.maxY,
                    (i & 4) == 0 ? plotBounds.minZ : plotBounds.maxZ);
            logicalPose.transformPosition(corner, corner);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            minZ = Math.min(minZ, corner.z);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
            maxZ = Math.max(maxZ, corner.z);
        }
        boundingBox = new BoundingBox3d(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** The bounds the level's sub-level lookups use, refreshed from the bounding box. */
    public BoundingBox3d globalBounds() {
        return globalBounds;
    }

    public void forceUpdateGlobalBounds() {
        final BoundingBox3d box = boundingBox;
        globalBounds = new BoundingBox3d(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
    }
}

// Stand-in for Sable's ServerSubLevel: a server structure with the pose last sent to clients and the structures it is joined to.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.heat.SubLevelHeatMapManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class ServerSubLevel extends SubLevel implements PhysicsPipelineBody {
    private final ServerLevel level;
    private final Pose3d lastNetworkedPose;
    private final Set<ServerSubLevel> connected = new LinkedHashSet<>();
    private final MassTracker massTracker = new MassTracker();
    private final MergedMassTracker mergedMassTracker = new MergedMassTracker(this);
    private final SubLevelHeatMapManager heatMapManager = new SubLevelHeatMapManager(this);
    private final Map<ForceGroup, QueuedForceGroup> queuedForceGroups = new LinkedHashMap<>();
    private CompoundTag userDataTag;

    public ServerSubLevel(final ServerLevel level, final UUID uniqueId, final Pose3d pose) {
        super(uniqueId, pose);
        this.level = level;
        this.lastNetworkedPose = new Pose3d(pose);
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    public Pose3d lastNetworkedPose() {
        return lastNetworkedPose;
    }

    /** This structure was split off {@code parent}; it takes the pose it inherited. */
    public void setSplitFrom(final ServerSubLevel parent, final Pose3d inheritedPose) {
        logicalPose().set(inheritedPose);
        lastNetworkedPose.set(inheritedPose);
        updateBoundingBox();
        forceUpdateGlobalBounds();
    }

    /** Joins two structures (as a constraint does), both ways. */
    public void connect(final ServerSubLevel other) {
        connected.add(other);
        other.connected.add(this);
    }

    public Set<ServerSubLevel> connections() {
        return Collections.unmodifiableSet(connected);
    }

    /** The merged tracker; nothing (no contraption) is merged into a body here, so it holds the sub-level's own data. */
    public MassData getMassTracker() {
        return mergedMassTracker;
    }

    public MassTracker getSelfMassTracker() {
        return massTracker;
    }

    public SubLevelHeatMapManager getHeatMapManager() {
        return heatMapManager;
    }

    /** A block of the plot changed (Sable's chunk hook): it is weighed again, the body gets the mass data and a removal is heard by the heat map. */
    public void onBlockChange(final BlockPos pos, final BlockState oldState, final BlockState newState) {
        massTracker.removeBlock(pos, oldState);
        massTracker.addBlock(pos, newState);
        mergedMassTracker.uploadData();
        if (newState.isAir()) {
            heatMapManager.onBlockRemoved();
        }
    }

    public CompoundTag getUserDataTag() {
        return userDataTag;
    }

    public void setUserDataTag(final CompoundTag userDataTag) {
        this.userDataTag = userDataTag;
    }

    public QueuedForceGroup getOrCreateQueuedForceGroup(final ForceGroup forceGroup) {
        return queuedForceGroups.computeIfAbsent(forceGroup, QueuedForceGroup::new);
    }

    public Collection<QueuedForceGroup> getQueuedForceGroups() {
        return Collections.unmodifiableCollection(queuedForceGroups.values());
    }
}

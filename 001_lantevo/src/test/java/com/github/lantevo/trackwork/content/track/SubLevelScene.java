package com.github.lantevo.trackwork.content.track;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3d;
import org.joml.Vector3dc;

import standin.host.Launcher;

/** A sub-level of 1000 kg whose plot is far out, posed with its plot's (0, 64, 0) block over stone ground at world y 63. */
final class SubLevelScene {
    static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);
    static final ServerLevel LEVEL = HOST.server().overworld();
    private static int scenes;

    final ServerSubLevel subLevel;
    final BlockPos plot;
    final BlockPos world;

    /** {@code height}: how far the plot block's bottom is above the ground's top. */
    SubLevelScene(final double height) {
        final int index = ++scenes;
        this.plot = new BlockPos(100_000 + 64 * index, 64, 0);
        this.world = new BlockPos(64 * index, 64, 0);
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                LEVEL.setBlockAndUpdate(this.world.offset(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(LEVEL);
        final Pose3d pose = new Pose3d();
        pose.rotationPoint().set(this.plot.getX() + 0.5, this.plot.getY() + 0.5, this.plot.getZ() + 0.5);
        pose.position().set(this.world.getX() + 0.5, this.world.getY() + height + 0.5, this.world.getZ() + 0.5);
        this.subLevel = container.allocateNewSubLevel(pose);
        this.subLevel.setPlot(this.plot.offset(-6, -4, -6), this.plot.offset(6, 4, 6));
        this.subLevel.getSelfMassTracker().setMass(1000.0);
        this.subLevel.getSelfMassTracker().setCenterOfMass(new Vector3d(pose.rotationPoint()));
    }

    <T extends BlockEntity> T place(final int x, final int y, final int z, final BlockState state, final Class<T> type) {
        final BlockPos pos = this.plot.offset(x, y, z);
        LEVEL.setBlockAndUpdate(pos, state);
        return type.cast(LEVEL.getBlockEntity(pos));
    }

    /** A game tick, then a physics step; answers the force the step put on the body. */
    Vector3dc step() {
        LEVEL.tick();
        final Vector3d before = new Vector3d(RigidBodyHandle.of(this.subLevel).getAppliedForces().getForce());
        SubLevelContainer.getContainer(LEVEL).physicsTick(0.05);
        return new Vector3d(RigidBodyHandle.of(this.subLevel).getAppliedForces().getForce()).sub(before);
    }
}

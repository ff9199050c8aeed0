package com.github.lantevo.trackwork.content.track;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

import standin.host.Launcher;

/**
 * A vehicle far out in plot space: six stone blocks above its plot's (0, 64, 0) block and the given blocks in a row along z
 * through it, assembled with Sable, then posed with that block over stone ground at world y 63.
 */
final class SubLevelScene {
    /**
     * Static, so every scene in a test run shares one host and one overworld.
     */
    static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);
    static final ServerLevel LEVEL = HOST.server().overworld();
    /**
     * Counts scenes across all tests, so each new scene gets a fresh spot.
     */
    private static int scenes;

    final ServerSubLevel subLevel;
    final BlockPos plot;
    final BlockPos world;

    /** {@code height}: how far the plot block's bottom is above the ground's top. */
    SubLevelScene(final double height, final BlockState... row) {
        // Each scene gets its own 64-block slot. Scene 1 builds at plot x 100064 and lands at
        // world x 64; scene 2 uses 100128 and 128.
        final int index = ++scenes;
        this.plot = new BlockPos(100_000 + 64 * index, 64, 0);
        this.world = new BlockPos(64 * index, 64, 0);
        // A 13 by 13 stone floor at y 63, centred under the landing spot.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                LEVEL.setBlockAndUpdate(this.world.offset(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
        final List<BlockPos> blocks = new ArrayList<>();
        // i % 3 - 1 gives x -1, 0, 1, and 3 + i / 3 gives y 3 for i 0 to 2 and y 4 for i 3 to 5.
        // That makes two rows of three stone above the plot block.
        for (int i = 0; i < 6; i++) {
            blocks.add(this.plot.offset(i % 3 - 1, 3 + i / 3, 0));
            LEVEL.setBlockAndUpdate(blocks.getLast(), Blocks.STONE.defaultBlockState());
        }
        for (int i = 0; i < row.length; i++) {
            // The row is centred on z 0. Four blocks go to z -2, -1, 0, 1, and three go to z -1,
            // 0, 1.
            blocks.add(this.plot.offset(0, 0, i - row.length / 2));
            LEVEL.setBlockAndUpdate(blocks.getLast(), row[i]);
        }
        // The box spans x ±6, y 60 to 68 and z ±6 around the plot. That covers the stone at y 67
        // and 68 and a row of up to 13 blocks.
        this.subLevel = SubLevelAssemblyHelper.assembleBlocks(LEVEL, this.plot, blocks,
                new BoundingBox3i(this.plot.getX() - 6, 60, -6, this.plot.getX() + 6, 68, 6));
        // The body turns about its centre of mass, where Sable's weighing put its rotation point.
        final Vector3d offset = new Vector3d(this.subLevel.logicalPose().rotationPoint()).sub(this.plot.getX(), this.plot.getY(), this.plot.getZ());
        // Keeping the rotation point's offset from the plot block puts the plot block at the world
        // spot, height above the ground's top at y 64.
        SubLevelPhysicsSystem.require(LEVEL).getPipeline().teleport(this.subLevel,
                offset.add(this.world.getX(), this.world.getY() + height, this.world.getZ()), new Quaterniond());
    }

    <T extends BlockEntity> T place(final int x, final int y, final int z, final BlockState state, final Class<T> type) {
        final BlockPos pos = this.plot.offset(x, y, z);
        LEVEL.setBlockAndUpdate(pos, state);
        // Throws if the block entity is of another type. Returns null if none was made.
        return type.cast(LEVEL.getBlockEntity(pos));
    }

    /** A game tick, then a physics step; answers the force the step put on the body. */
    Vector3dc step() {
        LEVEL.tick();
        // The force is read before and after the step, so the difference is only what this step
        // added. A step of 0.05 s matches one game tick.
        final Vector3d before = new Vector3d(RigidBodyHandle.of(this.subLevel).getAppliedForces().getForce());
        SubLevelContainer.getContainer(LEVEL).physicsTick(0.05);
        return new Vector3d(RigidBodyHandle.of(this.subLevel).getAppliedForces().getForce()).sub(before);
    }
}

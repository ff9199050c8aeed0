/*
 * Runs with the scaling engine present and checks that this mod then leaves collisions to it.
 * CollisionTakeover declines the level, a block set inside a scaled structure's plot marks only
 * that structure dirty in ScaledColliders, and after a physics pre-tick the Rapier body holds the
 * block at its unscaled size.
 */
package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.sablescale.scale.ScaledColliders;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

/** J9 with the scaling engine installed (run by the pom's "engine" test execution only): the engine handles the level's collisions. */
class EngineColliderDirtyTest {
    @Test
    void theEngineHandlesTheLevelSoThisModUploadsNoScaledColliderAndABlockSetMarksItDirty() {
        final ServerLevel level = Launcher.start(Dist.CLIENT).server().overworld();
        final Pose3d pose = new Pose3d();
        pose.rotationPoint().set(2000, 64, 2000);
        final ServerSubLevel structure = SubLevelContainer.getContainer(level).allocateNewSubLevel(pose);
        structure.setPlot(new BlockPos(2000, 64, 2000), new BlockPos(2003, 65, 2003));
        SableStructureScaleApi.setScale(level, structure.getUniqueId(), 2.0);
        // false here means this mod does not take over the level's collisions.
        assertFalse(CollisionTakeover.takeOver(level));

        // x = 2020 lies outside the plot's 2000 to 2003, so nothing may be marked dirty.
        level.setBlock(new BlockPos(2020, 64, 2000), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(Set.of(), ScaledColliders.dirty());

        level.setBlock(new BlockPos(2001, 64, 2000), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(Set.of(structure), ScaledColliders.dirty());
        final RapierPhysicsPipeline pipeline = (RapierPhysicsPipeline) SubLevelPhysicsSystem.require(level).getPipeline();
        pipeline.prePhysicsTicks();
        // Section (125, 4, 125) covers x and z 2000 to 2015 and y 64 to 79, so it holds the new
        // block at (2001, 64, 2000); a single filled cell means the block was not scaled into
        // more.
        final int[] section = Rapier3D.body(pipeline.sceneHandle(), pipeline.bodyId(structure)).chunks().get(List.of(125, 4, 125));
        assertEquals(1, Arrays.stream(section).filter(cell -> cell != 0).count(), "Sable's own unscaled block, not this mod's scaled one");
    }
}

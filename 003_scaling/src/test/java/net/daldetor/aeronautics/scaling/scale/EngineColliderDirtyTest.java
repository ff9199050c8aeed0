package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.sablescale.scale.ScaledColliders;

import java.util.Set;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

/** J9 with the scaling engine installed (run by the pom's "engine" test execution only): the engine rebuilds a structure's collider. */
class EngineColliderDirtyTest {
    @Test
    void aBlockSetInAScaledStructureMarksItsColliderDirtyAndOneOutsideMarksNothing() {
        final ServerLevel level = Launcher.start(Dist.CLIENT).server().overworld();
        final Pose3d pose = new Pose3d();
        pose.rotationPoint().set(2000, 64, 2000);
        final ServerSubLevel structure = SubLevelContainer.getContainer(level).allocateNewSubLevel(pose);
        structure.setPlot(new BlockPos(2000, 64, 2000), new BlockPos(2003, 65, 2003));
        SableStructureScaleApi.setScale(level, structure.getUniqueId(), 2.0);

        level.setBlock(new BlockPos(2010, 64, 2000), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(Set.of(), ScaledColliders.dirty());

        level.setBlock(new BlockPos(2001, 64, 2000), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(Set.of(structure), ScaledColliders.dirty());
    }
}

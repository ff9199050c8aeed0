package net.daldetor.aeronautics.scaling.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.heat.SubLevelHeatMapManager;

import java.util.List;
import java.util.Set;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.daldetor.aeronautics.scaling.scale.FallbackColliders;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class SplitScaleStateMixinTest {
    private static ServerSubLevelContainer container;

    @BeforeAll
    static void start() {
        container = SubLevelContainer.getContainer(Launcher.start(Dist.CLIENT).server().overworld());
    }

    @Test
    void aStructureSplitFromAScaledOneKeepsItsScale() {
        final ServerSubLevel parent = container.allocateNewSubLevel(new Pose3d());
        SableStructureScaleApi.setScale(container.getLevel(), parent.getUniqueId(), 2.0);
        final ServerSubLevel split = container.allocateNewSubLevel(new Pose3d());

        split.setSplitFrom(parent, new Pose3d(parent.logicalPose()));

        assertEquals(2.0, SubLevelScales.stored(split));
        assertEquals(2.0, SubLevelScales.current(split));
    }

    @Test
    void blocksSplitOffAStructureAt4ComeOutAsAManagedPieceAt4() {
        final ServerSubLevel parent = container.allocateNewSubLevel(new Pose3d());
        parent.setPlot(new BlockPos(2000, 64, 2000), new BlockPos(2001, 64, 2000));
        SableStructureScaleApi.setScale(container.getLevel(), parent.getUniqueId(), 4.0);
        final SubLevelHeatMapManager heatMap = new SubLevelHeatMapManager(parent);
        heatMap.queueSplit(Set.of(new BlockPos(2001, 64, 2000)));

        heatMap.tick();

        final List<SubLevel> all = List.copyOf(container.getAllSubLevels());
        final ServerSubLevel piece = (ServerSubLevel) all.get(all.size() - 1);
        assertEquals(4.0, piece.logicalPose().scale().x());
        assertEquals(4.0, SubLevelScales.stored(piece));
        assertTrue(FallbackColliders.isManaged(piece));
    }
}

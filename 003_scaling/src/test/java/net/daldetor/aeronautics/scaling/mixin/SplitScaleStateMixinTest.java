package net.daldetor.aeronautics.scaling.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class SplitScaleStateMixinTest {
    @Test
    void aStructureSplitFromAScaledOneKeepsItsScale() {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(Launcher.start(Dist.CLIENT).server().overworld());
        final ServerSubLevel parent = container.allocateNewSubLevel(new Pose3d());
        SableStructureScaleApi.setScale(container.getLevel(), parent.getUniqueId(), 2.0);
        final ServerSubLevel split = container.allocateNewSubLevel(new Pose3d());

        split.setSplitFrom(parent, new Pose3d(parent.logicalPose()));

        assertEquals(2.0, SubLevelScales.stored(split));
        assertEquals(2.0, SubLevelScales.current(split));
    }
}

/*
 * Runs the public scale API against one new overworld sub-level. A set is read back through
 * getScale and the snapshot, a repeated set reports no change, out-of-range and not-a-number
 * scales are clamped or reset, and an unknown id is refused on set and reads as 1 on get.
 */
package net.daldetor.aeronautics.scaling.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class SableStructureScaleApiTest {
    @Test
    void setGetAndSnapshotAgreeAndOutOfRangeScalesAreClamped() {
        final MinecraftServer server = Launcher.start(Dist.CLIENT).server();
        final ServerLevel level = server.overworld();
        final ServerSubLevel subLevel = SubLevelContainer.getContainer(level).allocateNewSubLevel(new Pose3d());
        final UUID id = subLevel.getUniqueId();

        // setScale answers true only when the scale actually changed, which is why the repeat call
        // further down answers false.
        assertTrue(SableStructureScaleApi.setScale(level, id, 0.5));
        assertEquals(0.5, SableStructureScaleApi.getScale(server, id));
        assertEquals(0.5, SableStructureScaleApi.snapshot(server).get(id));
        assertFalse(SableStructureScaleApi.setScale(level, id, 0.5), "the same scale again changes nothing");

        // 100 lies above the range, so the read-back must equal MAX_SCALE exactly.
        SableStructureScaleApi.setScale(level, id, 100.0);
        assertEquals(SableStructureScaleApi.MAX_SCALE, SableStructureScaleApi.getScale(server, id));
        SableStructureScaleApi.setScale(level, id, Double.NaN);
        assertEquals(1.0, SableStructureScaleApi.getScale(server, id), "a scale that is not a number resets to 1");

        // A fresh random id names no structure, so setting fails.
        assertFalse(SableStructureScaleApi.setScale(level, UUID.randomUUID(), 2.0));
        assertEquals(1.0, SableStructureScaleApi.getScale(server, UUID.randomUUID()));
    }
}

/*
 * Covers how a structure's scale survives being written, loaded and synced. Pose tags round-trip
 * through SableNBTUtils, a sub-level saved with only the legacy user-data scale is loaded back,
 * and the client copy of a server sub-level is checked after ticks, a direct sync payload, a
 * refused request and physics teleports. All tests share one host, and clientCopy finds the
 * client's sub-level by the server one's UUID.
 */
package net.daldetor.aeronautics.scaling.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.util.SableNBTUtils;

import java.util.List;
import java.util.Map;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.daldetor.aeronautics.scaling.client.ScaleActions;
import net.daldetor.aeronautics.scaling.network.ScaleSyncPayload;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class ScalePersistenceTest {
    /**
     * Set once in start and shared by every test.
     */
    private static Launcher.Host host;

    @BeforeAll
    static void start() {
        host = Launcher.start(Dist.CLIENT);
    }

    @Test
    void aWrittenPoseCarriesItsScaleAndOnlyAUniformOneIsReadBack() {
        final Pose3d pose = new Pose3d();
        // A uniform scale of 3 on all three axes.
        pose.scale().set(3.0);
        final CompoundTag tag = SableNBTUtils.writePose3d(pose);
        // The written tag gains a compound entry under "sablescale:scale".
        assertTrue(tag.contains("sablescale:scale", Tag.TAG_COMPOUND));
        assertEquals(3.0, SableNBTUtils.readPose3d(tag).scale().x());

        // A per-axis scale (2, 1, 2) comes back as 1 on x, so a non-uniform scale is not restored.
        pose.scale().set(2.0, 1.0, 2.0);
        assertEquals(1.0, SableNBTUtils.readPose3d(SableNBTUtils.writePose3d(pose)).scale().x());
    }

    @Test
    void aSubLevelSavedWithTheLegacyScaleLoadsClampedAndRecorded() {
        final ServerLevel level = host.server().overworld();
        final ServerSubLevel saved = SubLevelContainer.getContainer(level).allocateNewSubLevel(new Pose3d());
        final CompoundTag tag = SubLevelSerializer.toData(saved);
        // The new-format entry is stripped from the pose so that only the legacy user-data scale
        // of 40 is left to load.
        tag.getCompound("pose").remove("sablescale:scale");
        final CompoundTag userData = new CompoundTag();
        userData.putDouble("SableAeronauticsScaling_Scale", 40.0);
        tag.put("user_data", userData);
        // The original is removed before the tag is loaded back.
        SubLevelContainer.getContainer(level).removeSubLevel(saved);

        final ServerSubLevel loaded = SubLevelSerializer.fullyLoad(level, SubLevelSerializer.fromData(tag));

        // 40 is above the range, so the loaded pose holds 16, and that same 16, not 40, is
        // recorded in SubLevelScales.
        assertEquals(16.0, loaded.logicalPose().scale().x());
        assertEquals(16.0, SubLevelScales.stored(loaded));
    }

    /** The client's copy of the server's sub-level. */
    private static ClientSubLevel clientCopy(final ServerSubLevel server) {
        // Callers tick the server level first so the client container already holds the copy.
        return (ClientSubLevel) SubLevelContainer.getContainer(Minecraft.getInstance().level).getSubLevel(server.getUniqueId());
    }

    @Test
    void aClientSubLevelTakesTheSyncedScaleOnItsTick() {
        final ServerLevel level = host.server().overworld();
        final ServerSubLevel server = SubLevelContainer.getContainer(level).allocateNewSubLevel(new Pose3d());
        // One tick lets the client receive its copy of the new sub-level.
        level.tick();
        final ClientSubLevel client = clientCopy(server);
        // The payload reaches the client at once, but the test expects the scale to be applied
        // only when the client sub-level ticks.
        PacketDistributor.sendToPlayer(host.localPlayer(), new ScaleSyncPayload(Map.of(server.getUniqueId(), 2.5)));

        client.tick();

        // Checking z rather than x shows the synced scale reaches the other axes as well.
        assertEquals(2.5, client.logicalPose().scale().z());
    }

    @Test
    void scalesSetOnTheServerReachTheClientSubLevelWithItsPoseAndARefusedRequestIsUndone() {
        final ServerLevel level = host.server().overworld();
        final ServerSubLevel server = SubLevelContainer.getContainer(level).allocateNewSubLevel(new Pose3d());
        ClientSubLevel client = null;
        // Each pass sets, ticks and looks up the copy again, going up, down, up and down; the last
        // value, 3.0, stays on the server.
        for (final double scale : new double[] {2.0, 0.5, 8.0, 3.0}) {
            SableStructureScaleApi.setScale(level, server.getUniqueId(), scale);
            level.tick();
            client = clientCopy(server);
            assertEquals(scale, client.logicalPose().scale().x());
        }

        // Permission level 1 has the server refuse the request; finally puts level 4 back so later
        // tests keep the right.
        host.localPlayer().setPermissionLevel(1);
        try {
            // ScaleActions.set puts 6 on the client copy before any server answer, as the
            // assertion after the client tick shows.
            ScaleActions.set(server.getUniqueId(), 6.0);
            client.tick();
            assertEquals(6.0, client.logicalPose().scale().x(), "the refused request's optimistic scale");
        } finally {
            host.localPlayer().setPermissionLevel(4);
        }
        // The structure moves, as physics moves it; its next pose sync carries the server's scale.
        SubLevelPhysicsSystem.require(level).getPipeline().teleport(server, new Vector3d(0, 1, 0), new Quaterniond());
        // The server tick after the teleport sends a pose carrying 3.0, and the client tick takes
        // it, replacing the optimistic 6.
        level.tick();
        client.tick();

        assertEquals(3.0, client.logicalPose().scale().x());
    }

    @Test
    void aLoadedStructureLeftStillReachesTheClientAtItsScaleWithItsPlotAndMovingItMovesTheCopy() {
        final ServerLevel level = host.server().overworld();
        // One pass at 2.5 and one at 1; each pass's plot is shifted 100 blocks along x.
        final double[] scales = {2.5, 1.0};
        for (int i = 0; i < scales.length; i++) {
            final ServerSubLevel saved = SubLevelContainer.getContainer(level).allocateNewSubLevel(new Pose3d());
            // The plot spans 3 × 2 × 2 blocks.
            saved.setPlot(new BlockPos(3000 + 100 * i, 64, 3000), new BlockPos(3002 + 100 * i, 65, 3001));
            SableStructureScaleApi.setScale(level, saved.getUniqueId(), scales[i]);
            // Saving, removing and fully loading stands for a reload; the loaded structure gets no
            // setScale call afterwards.
            final CompoundTag tag = SubLevelSerializer.toData(saved);
            SubLevelContainer.getContainer(level).removeSubLevel(saved);
            final ServerSubLevel loaded = SubLevelSerializer.fullyLoad(level, SubLevelSerializer.fromData(tag));

            // A single tick must bring the client copy with both its scale and its plot.
            level.tick();

            final ClientSubLevel client = clientCopy(loaded);
            assertEquals(scales[i], client.logicalPose().scale().x());
            // Plot bounds are compared as min and max pairs.
            assertEquals(List.of(loaded.getPlot().getMin(), loaded.getPlot().getMax()),
                    List.of(client.getPlot().getMin(), client.getPlot().getMax()));
            // Teleporting the loaded structure to (5, 70 + i, 5) and ticking must move the client
            // copy to the same position.
            SubLevelPhysicsSystem.require(level).getPipeline().teleport(loaded, new Vector3d(5, 70 + i, 5), new Quaterniond());
            level.tick();
            assertEquals(new Vector3d(5, 70 + i, 5), client.logicalPose().position());
        }
    }
}

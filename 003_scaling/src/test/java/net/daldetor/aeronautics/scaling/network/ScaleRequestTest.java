/*
 * Drives the server's handling of a scale request from end to end. Each test sends a
 * ScaleRequestPayload through PacketDistributor.sendToServer on a client-side host, then reads the
 * result off the sub-levels, the event bus, the compat dispatch list, each player's received
 * packets and ScaleValueCache. A request scales the target and the sub-level joined to it by a
 * physics constraint, or only the target when its independent flag is set. Refusals for low
 * permission and unknown ids show up as action-bar translation keys. The last test checks the wire
 * format by decoding hand-written bytes.
 */
package net.daldetor.aeronautics.scaling.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.daldetor.aeronautics.scaling.api.StructureScaleChangedEvent;
import net.daldetor.aeronautics.scaling.compat.CrossStructureCompat;
import net.daldetor.aeronautics.scaling.scale.ScaleValueCache;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;
import standin.host.Network;

class ScaleRequestTest {
    private static Launcher.Host host;
    private static ServerSubLevelContainer container;
    /**
     * Filled by a listener registered once for the whole class and shared by all tests, so a test
     * clears it before sending if its checks must not see earlier tests' events.
     */
    private static final List<StructureScaleChangedEvent> EVENTS = new ArrayList<>();
    /**
     * Collects the contexts the compat registry hands to the handler registered under
     * test:recorder in start.
     */
    private static final List<CrossStructureCompat.ScaleChangeContext> DISPATCHED = new ArrayList<>();

    @BeforeAll
    static void start() {
        host = Launcher.start(Dist.CLIENT);
        container = SubLevelContainer.getContainer(host.server().overworld());
        NeoForge.EVENT_BUS.addListener(StructureScaleChangedEvent.class, EVENTS::add);
        CrossStructureCompat.register(ResourceLocation.fromNamespaceAndPath("test", "recorder"), DISPATCHED::add);
    }

    private static ServerSubLevel subLevel() {
        return container.allocateNewSubLevel(new Pose3d());
    }

    /** Joins the two with a constraint added through the level's physics pipeline. */
    private static void join(final ServerSubLevel a, final ServerSubLevel b) {
        ((RapierPhysicsPipeline) SubLevelPhysicsSystem.require(container.getLevel()).getPipeline()).addConstraint(a, b,
                new GenericConstraintConfiguration(new Vector3d(), new Vector3d(), new Quaterniond(), new Quaterniond()));
    }

    /**
     * Reads only the x component of the logical pose's scale; a freshly allocated sub-level reads
     * 1.0 here, as the untouched checks expect.
     */
    private static double scaleOf(final ServerSubLevel subLevel) {
        return subLevel.logicalPose().scale().x();
    }

    @Test
    void aPermittedRequestScalesTheConstraintJoinedChainNotifiesAndSyncsEveryPlayer() {
        final ServerSubLevel target = subLevel();
        final ServerSubLevel joined = subLevel();
        final ServerSubLevel apart = subLevel();
        join(target, joined);
        // A second player besides the local one, so the sync check below covers a player other
        // than the sender.
        final ServerPlayer other = new ServerPlayer(host.server(), host.server().overworld(), "Other", 0);
        host.server().getPlayerList().placeNewPlayer(other);
        EVENTS.clear();
        DISPATCHED.clear();

        // The requested 20 is expected to come out as 16 on both the target and its joined
        // partner, while the unjoined sub-level stays at 1.
        PacketDistributor.sendToServer(new ScaleRequestPayload(target.getUniqueId(), 20.0, false));

        assertEquals(16.0, scaleOf(target));
        assertEquals(16.0, scaleOf(joined));
        assertEquals(1.0, scaleOf(apart));
        // The joined sub-level fires its own event too, so the target's event is picked out by
        // identity.
        final StructureScaleChangedEvent event = EVENTS.stream().filter(e -> e.getSubLevel() == target).findFirst().orElseThrow();
        assertEquals(1.0, event.getOldScale());
        assertEquals(16.0, event.getNewScale());
        assertTrue(DISPATCHED.stream().anyMatch(c -> c.subLevelId().equals(target.getUniqueId()) && c.newScale() == 16.0));
        for (final ServerPlayer player : host.server().getPlayerList().getPlayers()) {
            final List<CustomPacketPayload> received = Network.received(player);
            // The cast fails unless each player's newest packet is the scale sync, so this also
            // checks that nothing was sent after it.
            final ScaleSyncPayload sync = (ScaleSyncPayload) received.get(received.size() - 1);
            assertEquals(16.0, sync.scales().get(target.getUniqueId()));
        }
        assertEquals(16.0, ScaleValueCache.get(target.getUniqueId()));
    }

    @Test
    void anIndependentRequestLeavesTheJoinedStructureAlone() {
        final ServerSubLevel target = subLevel();
        final ServerSubLevel joined = subLevel();
        join(target, joined);

        // With the independent flag set, only the target changes and its constraint partner stays
        // at 1.
        PacketDistributor.sendToServer(new ScaleRequestPayload(target.getUniqueId(), 0.5, true));

        assertEquals(0.5, scaleOf(target));
        assertEquals(1.0, scaleOf(joined));
    }

    @Test
    void aPlayerBelowLevelTwoIsRefusedAndAnUnknownStructureIsReported() {
        final ServerSubLevel target = subLevel();
        final ServerPlayer player = host.localPlayer();
        // Level 1 is expected to be refused; the finally block restores level 4 so that later
        // requests from this shared player are not refused too.
        player.setPermissionLevel(1);
        try {
            PacketDistributor.sendToServer(new ScaleRequestPayload(target.getUniqueId(), 2.0, false));
            assertEquals(1.0, scaleOf(target));
            assertEquals("sable_aeronautics_scaling.message.no_permission", lastActionBarKey(player));
        } finally {
            player.setPermissionLevel(4);
        }

        // A random UUID matches no sub-level, so the request is expected to be reported as
        // missing.
        PacketDistributor.sendToServer(new ScaleRequestPayload(UUID.randomUUID(), 2.0, false));
        assertEquals("sable_aeronautics_scaling.message.missing", lastActionBarKey(player));
    }

    @Test
    void aRequestWithoutTheScopeFlagDecodesAsChain() {
        // Writes only the UUID and the double and leaves out the trailing independent flag, so a
        // payload without it must decode with the flag false.
        final io.netty.buffer.ByteBuf raw = io.netty.buffer.Unpooled.buffer();
        final net.minecraft.network.FriendlyByteBuf buffer = new net.minecraft.network.FriendlyByteBuf(raw);
        final UUID id = UUID.randomUUID();
        buffer.writeUUID(id);
        buffer.writeDouble(3.0);

        final ScaleRequestPayload decoded = ScaleRequestPayload.STREAM_CODEC.decode(buffer);

        assertEquals(new ScaleRequestPayload(id, 3.0, false), decoded);
        assertFalse(decoded.independent());
    }

    /**
     * Takes the newest action-bar message and reads its translation key; the cast expects a
     * translatable MutableComponent.
     */
    private static String lastActionBarKey(final ServerPlayer player) {
        return ((MutableComponent) player.actionBarMessages().get(player.actionBarMessages().size() - 1)).getKey();
    }
}

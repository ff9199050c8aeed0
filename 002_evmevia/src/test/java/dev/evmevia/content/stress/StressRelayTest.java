/*
 * Tests the stress relay, first by running named game tests from StressRelayGameTests. It then
 * works the relay's screen from the client's player, clicking and typing through the screen's
 * children by index. It checks what reaches the two block entities on the server when the player
 * is near and when it is far. A last test draws the screen into a GuiGraphics that records its
 * strings and checks that no drawn label still holds a '%'.
 */
package dev.evmevia.content.stress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.foundation.gui.widget.IconButton;

import dev.evmevia.gametest.StressRelayGameTests;
import dev.evmevia.registry.ACBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

import standin.host.GameTests;
import standin.host.Launcher;

class StressRelayTest {
    /**
     * Static, so every test in the class shares one host.
     */
    private static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);

    @ParameterizedTest
    @ValueSource(strings = {"motorDrivesRemoteRelayAndShaft", "relaysAcceptShaftsFromEveryMountingFace",
            "pairedRelaysTransferSpeedWithStressLoss", "advancedRelaysTransferNinetyPercentOfStress",
            "requestedStressSetsExactDrawAndOutput", "laserWrenchLinksAndUnlinksRelays", "laserWrenchLinksAdvancedRelays",
            "laserWrenchRejectsMixedRelayTypes"})
    void stressRelayGameTest(final String name) {
        // Passes only if the named game test reports success.
        assertTrue(GameTests.run(StressRelayGameTests.class, name));
    }

    @Test
    void theScreenOpensWithTheRelaysSettingsWhichReachBothRelaysFromANearbyPlayerOnly() {
        final ServerLevel level = HOST.server().overworld();
        final BlockPos senderPos = new BlockPos(2, 100, 0);
        // The receiver sits three blocks east of the sender and faces west, so the pair face each
        // other.
        final BlockPos receiverPos = senderPos.relative(Direction.EAST, 3);
        final BlockState sender = ACBlocks.STRESS_RELAY.getDefaultState().setValue(StressRelayBlock.FACING, Direction.EAST);
        level.setBlockAndUpdate(senderPos, sender);
        level.setBlockAndUpdate(receiverPos, sender.setValue(StressRelayBlock.FACING, Direction.WEST));
        final StressRelayBlockEntity a = (StressRelayBlockEntity) level.getBlockEntity(senderPos);
        final StressRelayBlockEntity b = (StressRelayBlockEntity) level.getBlockEntity(receiverPos);
        a.setConnection(receiverPos, true);
        b.setConnection(senderPos, false);
        // 1500 is the request the screen is expected to show when it opens.
        a.setRequestedStress(1500);
        // The host's player stands on the sender, close enough for its edits to be accepted.
        HOST.localPlayer().setPos(senderPos.getX(), senderPos.getY(), senderPos.getZ());

        // The client's player uses the relay as the server sent it: the screen shows its request, and a flip of its mode sends.
        final Level client = Minecraft.getInstance().level;
        client.getBlockState(senderPos).useWithoutItem(client, Minecraft.getInstance().player,
                new BlockHitResult(Vec3.atCenterOf(senderPos), Direction.UP, senderPos, false));
        final StressRelayScreen screen = (StressRelayScreen) Minecraft.getInstance().screen;
        // Children are used by index: 2 is the mode button, 3 is the request box and 4 is the
        // button pressed after typing 4000.
        assertEquals("1500", ((EditBox) screen.children().get(3)).getValue());
        ((IconButton) screen.children().get(2)).onClick(0, 0);
        ((EditBox) screen.children().get(3)).setValue("4000");
        ((IconButton) screen.children().get(4)).onClick(0, 0);

        assertFalse(a.isReceiver());
        // The mode flip made on the sender's screen also reached the paired receiver.
        assertTrue(b.isReceiver());
        // 4000 reached the sender on the server.
        assertEquals(4000, a.getRequestedStress());

        // Moving the player 20 blocks away puts it out of reach for the next edit.
        HOST.localPlayer().setPos(senderPos.getX() + 20, senderPos.getY(), senderPos.getZ());
        ((EditBox) screen.children().get(3)).setValue("100");
        screen.onClose();
        // Closing the screen from that distance does not apply 100; the request stays 4000.
        assertEquals(4000, a.getRequestedStress());
    }

    @Test
    void theScreenDrawsItsLabelsWithoutPlaceholders() {
        final BlockPos pos = new BlockPos(2, 100, 10);
        final Level client = Minecraft.getInstance().level;
        // The block is placed on the client level only, in its default state.
        client.setBlockAndUpdate(pos, ACBlocks.STRESS_RELAY.getDefaultState());
        client.getBlockState(pos).useWithoutItem(client, Minecraft.getInstance().player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        final GuiGraphics graphics = new GuiGraphics();
        ((StressRelayScreen) Minecraft.getInstance().screen).renderWindow(graphics, 0, 0, 0.0F);

        // Collects every drawn string that still holds a '%' and expects there to be none, so
        // every placeholder was filled.
        assertEquals(List.of(), graphics.strings().stream().map(text -> text.text().getString()).filter(text -> text.contains("%")).toList());
    }
}

/*
 * Game tests for stress relay blocks: relays are placed in a shared template, linked either
 * through their block entities or by simulated Laser Wrench clicks, and then checked for speed,
 * stress draw and output capacity. Most tests link a pair in a fixed order: connect the sender,
 * give it speed and a network, feed it network stress with updateFromNetwork, then connect the
 * receiver. They read results immediately, without waiting for ticks. Only the motor test waits
 * for Create's kinetic network to spin up.
 */
package dev.evmevia.gametest;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;

import de.ellpeck.actuallyadditions.mod.items.ActuallyItems;
import de.ellpeck.actuallyadditions.mod.items.ItemLaserWrench;
import de.ellpeck.actuallyadditions.mod.items.ItemPhantomConnector;

import dev.evmevia.content.stress.AdvancedStressRelayBlockEntity;
import dev.evmevia.content.stress.StressRelayBlock;
import dev.evmevia.content.stress.StressRelayBlockEntity;
import dev.evmevia.registry.ACBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests register under the evmevia namespace, and because template prefixing is off, each template
 * name is used exactly as written.
 */
@GameTestHolder("evmevia")
@PrefixGameTestTemplate(false)
public final class StressRelayGameTests {
    /**
     * Wires a creative motor to an input relay, links it to a remote output relay, and checks that
     * rotation and stress reach a shaft several blocks away.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void motorDrivesRemoteRelayAndShaft(GameTestHelper helper) {
        BlockPos motorPos = new BlockPos(1, 2, 1);
        BlockPos targetRelay = new BlockPos(5, 2, 1);
        BlockPos targetShaft = new BlockPos(6, 2, 1);
        // A relay's shaft face is opposite its FACING, so the east-facing input relay at x=2 meets
        // the motor at x=1. The west-facing output relay at x=5 meets the X-axis shaft at x=6.
        helper.setBlock(motorPos, AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.EAST));
        helper.setBlock(motorPos.offset(1, 0, 0), ACBlocks.STRESS_RELAY.get().defaultBlockState().setValue(StressRelayBlock.FACING, Direction.EAST));
        helper.setBlock(targetRelay, ACBlocks.STRESS_RELAY.get().defaultBlockState().setValue(StressRelayBlock.FACING, Direction.WEST));
        helper.setBlock(targetShaft, AllBlocks.SHAFT.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));

        StressRelayBlockEntity inputRelay = (StressRelayBlockEntity) helper.getBlockEntity(motorPos.offset(1, 0, 0));
        StressRelayBlockEntity outputRelay = (StressRelayBlockEntity) helper.getBlockEntity(targetRelay);
        // setConnection takes world positions, so template-relative positions are converted first;
        // false marks the sending side and true the receiving side, and each end is linked
        // explicitly.
        inputRelay.setConnection(helper.absolutePos(targetRelay), false);
        outputRelay.setConnection(helper.absolutePos(motorPos.offset(1, 0, 0)), true);

        // Twenty ticks give the kinetic networks time to propagate speed and stress before
        // anything is asserted.
        helper.runAfterDelay(20, () -> {
            helper.assertTrue(inputRelay.getSpeed() != 0f, "Motor did not drive relay input");
            helper.assertTrue(inputRelay.calculateStressApplied() > 0f, "Input did not draw available stress");
            helper.assertTrue(outputRelay.getSpeed() != 0f, "Relay output did not rotate");
            helper.assertTrue(outputRelay.calculateAddedStressCapacity() > 0f, "Relay output had no stress capacity");
            helper.assertTrue(((KineticBlockEntity) helper.getBlockEntity(targetShaft)).getSpeed() != 0f, "Remote shaft did not rotate");

            // Adds extra load to the input network by entering the motor as a member. Its impact
            // per RPM is chosen so that, multiplied by the motor's speed, it uses 75% of capacity.
            // For example, capacity 1024 at 16 RPM gives 48 per RPM.
            KineticNetwork network = inputRelay.getOrCreateNetwork();
            KineticBlockEntity motor = (KineticBlockEntity) helper.getBlockEntity(motorPos);
            float capacity = network.calculateCapacity();
            network.members.put(motor, capacity * 0.75f / Math.abs(motor.getTheoreticalSpeed()));
            network.updateStress();
            // The 0.01 margins absorb float rounding. The relay's draw (impact times speed) must
            // shrink to the remaining quarter so the network stays within capacity.
            helper.assertTrue(network.calculateStress() <= capacity + 0.01f, "Adding input load left the relay network overstressed");
            helper.assertTrue(inputRelay.calculateStressApplied() * Math.abs(inputRelay.getTheoreticalSpeed()) <= capacity * 0.25f + 0.01f,
                    "Relay did not give priority to newly attached input load");
            helper.succeed();
        });
    }

    /**
     * One position is reused for all six facings; each setBlock replaces the previous state before
     * the shaft check for the opposite face.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void relaysAcceptShaftsFromEveryMountingFace(GameTestHelper helper) {
        BlockPos relay = new BlockPos(1, 2, 1);
        for (Direction direction : Direction.values()) {
            BlockState state = ACBlocks.STRESS_RELAY.get().defaultBlockState().setValue(StressRelayBlock.FACING, direction);
            helper.setBlock(relay, state);
            helper.assertTrue(ACBlocks.STRESS_RELAY.get().hasShaftTowards(helper.getLevel(), helper.absolutePos(relay), state, direction.getOpposite()),
                    "No shaft input for " + direction);
        }
        helper.succeed();
    }

    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void pairedRelaysTransferSpeedWithStressLoss(GameTestHelper helper) {
        BlockPos sender = new BlockPos(1, 2, 1);
        BlockPos receiver = new BlockPos(3, 2, 1);
        helper.setBlock(sender, ACBlocks.STRESS_RELAY.get().defaultBlockState());
        helper.setBlock(receiver, ACBlocks.STRESS_RELAY.get().defaultBlockState());
        StressRelayBlockEntity senderBE = (StressRelayBlockEntity) helper.getBlockEntity(sender);
        StressRelayBlockEntity receiverBE = (StressRelayBlockEntity) helper.getBlockEntity(receiver);

        senderBE.setConnection(helper.absolutePos(receiver), false);
        senderBE.setSpeed(64f);
        senderBE.setNetwork(helper.absolutePos(sender).asLong());
        // 100*64 capacity at 64 RPM leaves 100 stress units per RPM free, so the sender should
        // claim 100 and the receiver should offer 80% of that, 80.
        senderBE.updateFromNetwork(100 * 64, 0, 1);
        receiverBE.setConnection(helper.absolutePos(sender), true);
        helper.assertTrue(senderBE.calculateStressApplied() == 100f, "Input did not claim available network stress");
        helper.assertTrue(receiverBE.getGeneratedSpeed() == 64f, "Output did not follow input RPM");
        helper.assertTrue(receiverBE.calculateAddedStressCapacity() == 80f, "Output did not retain 80% of input stress");

        // The expected 150 fits the other loads being the current 150*64 minus the sender's own
        // earlier 100*64, leaving 200-50 = 150 per RPM. The receiver then offers 0.8 × 150 = 120.
        senderBE.updateFromNetwork(200 * 64, 150 * 64, 2);
        helper.assertTrue(senderBE.calculateStressApplied() == 150f, "Input did not account for other network loads");
        helper.assertTrue(receiverBE.calculateAddedStressCapacity() == 120f, "Output did not follow changing input stress");

        // Clearing only the receiver's side must be enough to stop it generating speed.
        receiverBE.clearConnection();
        helper.assertTrue(receiverBE.getGeneratedSpeed() == 0f, "Disconnected relay kept generating torque");
        helper.succeed();
    }

    /**
     * Same flow as the standard pair, but with advanced relays, whose output ratio differs.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void advancedRelaysTransferNinetyPercentOfStress(GameTestHelper helper) {
        BlockPos sender = new BlockPos(1, 2, 1);
        BlockPos receiver = new BlockPos(3, 2, 1);
        helper.setBlock(sender, ACBlocks.ADVANCED_STRESS_RELAY.get().defaultBlockState());
        helper.setBlock(receiver, ACBlocks.ADVANCED_STRESS_RELAY.get().defaultBlockState());
        var senderBE = (AdvancedStressRelayBlockEntity) helper.getBlockEntity(sender);
        var receiverBE = (AdvancedStressRelayBlockEntity) helper.getBlockEntity(receiver);

        senderBE.setConnection(helper.absolutePos(receiver), false);
        senderBE.setSpeed(64f);
        senderBE.setNetwork(helper.absolutePos(sender).asLong());
        senderBE.updateFromNetwork(100 * 64, 0, 1);
        receiverBE.setConnection(helper.absolutePos(sender), true);
        helper.assertTrue(senderBE.calculateStressApplied() == 100f, "Advanced input did not claim available stress");
        helper.assertTrue(receiverBE.getGeneratedSpeed() == 64f, "Advanced output did not follow input RPM");
        // From a claimed 100 per RPM the receiver should offer about 90.9086, checked within
        // 0.0001 because the ratio is applied in float arithmetic.
        helper.assertTrue(Math.abs(receiverBE.calculateAddedStressCapacity() - 90.908585f) < 0.0001f,
                "Advanced output did not use the configured ratio");
        helper.succeed();
    }

    /**
     * Each pair sits in its own row (z=1 and z=3) so the standard and advanced pairs cannot touch.
     * The standard pair receives 8192 from 10240 sent (0.8). The advanced pair receives 32768 from
     * 36045 sent.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void requestedStressSetsExactDrawAndOutput(GameTestHelper helper) {
        verifyRequestedStress(helper, new BlockPos(1, 2, 1), new BlockPos(3, 2, 1), false, 8192, 10240);
        verifyRequestedStress(helper, new BlockPos(1, 2, 3), new BlockPos(3, 2, 3), true, 32768, 36045);
        helper.succeed();
    }

    /**
     * Gives the sender exactly `sent` stress units of capacity at 64 RPM, then has the receiver
     * request `received`. Results are multiplied by 64 to compare in stress units rather than
     * per-RPM impact.
     */
    private static void verifyRequestedStress(GameTestHelper helper, BlockPos senderPos, BlockPos receiverPos,
            boolean advanced, int received, int sent) {
        StressRelayBlock relay = advanced ? ACBlocks.ADVANCED_STRESS_RELAY.get() : ACBlocks.STRESS_RELAY.get();
        helper.setBlock(senderPos, relay.defaultBlockState());
        helper.setBlock(receiverPos, relay.defaultBlockState());
        StressRelayBlockEntity sender = (StressRelayBlockEntity) helper.getBlockEntity(senderPos);
        StressRelayBlockEntity receiver = (StressRelayBlockEntity) helper.getBlockEntity(receiverPos);
        sender.setConnection(helper.absolutePos(receiverPos), false);
        sender.setSpeed(64f);
        sender.setNetwork(helper.absolutePos(senderPos).asLong());
        sender.updateFromNetwork(sent, 0, 1);
        receiver.setConnection(helper.absolutePos(senderPos), true);
        // The request is set after both ends are linked, so the sender's draw can be recalculated
        // from it.
        receiver.setRequestedStress(received);
        helper.assertTrue(Math.abs(sender.calculateStressApplied() * 64f - sent) < 0.01f,
                "Relay did not draw the exact configured send limit");
        helper.assertTrue(Math.abs(receiver.calculateAddedStressCapacity() * 64f - received) < 0.01f,
                "Relay did not provide the exact receive limit");
        // Halving the request should roughly halve the draw. (sent + 1) / 2 is integer division,
        // for example 10240 gives 5120 and 36045 gives 18023, and the 1.1 tolerance covers that
        // rounding.
        receiver.setRequestedStress(received / 2);
        helper.assertTrue(Math.abs(sender.calculateStressApplied() * 64f - (sent + 1) / 2) < 1.1f,
                "Changing receiver amount did not reduce the sender draw");
    }

    /**
     * The first wrench click stores the sender's position in the wrench stack. The second click,
     * on the receiver, links the pair. Clicking both again in the same order must unlink both
     * ends.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void laserWrenchLinksAndUnlinksRelays(GameTestHelper helper) {
        BlockPos sender = new BlockPos(1, 2, 1);
        BlockPos receiver = new BlockPos(3, 2, 1);
        helper.setBlock(sender, ACBlocks.STRESS_RELAY.get().defaultBlockState());
        helper.setBlock(receiver, ACBlocks.STRESS_RELAY.get().defaultBlockState());
        Player player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        ItemStack wrench = new ItemStack(ActuallyItems.LASER_WRENCH.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, wrench);

        click(helper, player, sender);
        helper.assertTrue(helper.absolutePos(sender).equals(ItemPhantomConnector.getStoredPosition(wrench)),
                "Laser Wrench did not remember the torque input");
        click(helper, player, receiver);

        StressRelayBlockEntity senderBE = (StressRelayBlockEntity) helper.getBlockEntity(sender);
        StressRelayBlockEntity receiverBE = (StressRelayBlockEntity) helper.getBlockEntity(receiver);
        helper.assertTrue(helper.absolutePos(receiver).equals(senderBE.getPartner()) && receiverBE.isReceiver(),
                "Laser Wrench did not link the relays");

        click(helper, player, sender);
        click(helper, player, receiver);

        helper.assertTrue(senderBE.getPartner() == null && receiverBE.getPartner() == null,
                "Laser Wrench did not unlink the relays");
        helper.succeed();
    }

    /**
     * Checks that advanced relays can also be paired with the wrench in the same two-click order.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void laserWrenchLinksAdvancedRelays(GameTestHelper helper) {
        BlockPos sender = new BlockPos(1, 2, 1);
        BlockPos receiver = new BlockPos(3, 2, 1);
        helper.setBlock(sender, ACBlocks.ADVANCED_STRESS_RELAY.get().defaultBlockState());
        helper.setBlock(receiver, ACBlocks.ADVANCED_STRESS_RELAY.get().defaultBlockState());
        Player player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        ItemStack wrench = new ItemStack(ActuallyItems.LASER_WRENCH.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, wrench);

        click(helper, player, sender);
        click(helper, player, receiver);

        var senderBE = (AdvancedStressRelayBlockEntity) helper.getBlockEntity(sender);
        var receiverBE = (AdvancedStressRelayBlockEntity) helper.getBlockEntity(receiver);
        helper.assertTrue(helper.absolutePos(receiver).equals(senderBE.getPartner()) && receiverBE.isReceiver(),
                "Laser Wrench did not link the advanced relays");
        helper.succeed();
    }

    /**
     * A standard sender and an advanced receiver are clicked in link order. Neither end may end up
     * with a partner.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void laserWrenchRejectsMixedRelayTypes(GameTestHelper helper) {
        BlockPos sender = new BlockPos(1, 2, 1);
        BlockPos receiver = new BlockPos(3, 2, 1);
        helper.setBlock(sender, ACBlocks.STRESS_RELAY.get().defaultBlockState());
        helper.setBlock(receiver, ACBlocks.ADVANCED_STRESS_RELAY.get().defaultBlockState());
        Player player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        ItemStack wrench = new ItemStack(ActuallyItems.LASER_WRENCH.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, wrench);

        click(helper, player, sender);
        click(helper, player, receiver);

        StressRelayBlockEntity senderBE = (StressRelayBlockEntity) helper.getBlockEntity(sender);
        var receiverBE = (AdvancedStressRelayBlockEntity) helper.getBlockEntity(receiver);
        helper.assertTrue(senderBE.getPartner() == null && receiverBE.getPartner() == null,
                "Laser Wrench linked incompatible relay types");
        helper.succeed();
    }

    /**
     * Builds a hit on the top face at the block's center and calls the wrench's useOn directly,
     * which skips the player's normal interaction path. Positions are converted to world
     * coordinates first because the hit result uses absolute positions.
     */
    private static void click(GameTestHelper helper, Player player, BlockPos relative) {
        BlockPos absolute = helper.absolutePos(relative);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(absolute), Direction.UP, absolute, false);
        ((ItemLaserWrench) ActuallyItems.LASER_WRENCH.get()).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /**
     * The class holds only static test methods and is never instantiated.
     */
    private StressRelayGameTests() {
    }
}

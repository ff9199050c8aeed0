/*
 * Links two relays into a sender and a receiver that pass rotation and stress capacity between
 * separate kinetic networks. The sender draws stress from its own network, sized from the
 * receiver's requested amount scaled by maxSentStress over maxReceivedStress. The receiver copies
 * the sender's speed as generated rotation and offers capacity limited both by its request and by
 * what the sender actually drew. Each end keeps partner, receiver and requestedStress, and a
 * change on one end is pushed to the other through direct calls. On the server these values are
 * re-evaluated every other tick, and clients read the synced lastStressApplied and
 * lastCapacityProvided.
 */
package dev.evmevia.content.stress;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class StressRelayBlockEntity extends GeneratingKineticBlockEntity {
    public static final int RANGE = 30;
    public static final int MAX_RECEIVED_STRESS = 8192;
    public static final int MAX_SENT_STRESS = 10240;

    /**
     * Position of the linked relay, or null when unlinked; most methods act only when the partner
     * points back to this relay.
     */
    private BlockPos partner;
    /**
     * True for the end that generates rotation and capacity; false for the end that consumes
     * stress.
     */
    private boolean receiver;
    /**
     * Starts at maxReceivedStress(), which subclasses override, so an advanced relay starts at
     * 32768.
     */
    private int requestedStress = maxReceivedStress();

    public StressRelayBlockEntity(
            BlockEntityType<?> type,
            BlockPos pos,
            BlockState state
    ) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public BlockPos getPartner() {
        return partner;
    }

    public boolean isReceiver() {
        return receiver;
    }

    public int getRange() {
        return RANGE;
    }

    public int getRequestedStress() {
        return requestedStress;
    }

    public int maxReceivedStress() {
        return MAX_RECEIVED_STRESS;
    }

    public int maxSentStress() {
        return MAX_SENT_STRESS;
    }

    public void setRequestedStress(int requestedStress) {
        // Clamped to 0..maxReceivedStress(); for the base relay, 9000 becomes 8192 and -5 becomes
        // 0.
        this.requestedStress = Math.max(0, Math.min(maxReceivedStress(), requestedStress));
        setChanged();
        sendData();

        // This runs only on the server with a loaded partner. A receiver makes the sender
        // recompute its draw. A sender copies the value to its receiver, and the receiver's own
        // call then reaches back into this sender's refreshStressDraw.
        if (level != null && !level.isClientSide && partner != null && level.isLoaded(partner)
                && level.getBlockEntity(partner) instanceof StressRelayBlockEntity relay) {
            if (receiver) {
                relay.refreshStressDraw();
            } else if (relay.receiver) {
                relay.setRequestedStress(this.requestedStress);
            }
        }
        // A receiver also republishes its capacity so the new request takes effect in its network.
        if (receiver && hasNetwork()) {
            getOrCreateNetwork().updateCapacityFor(this, calculateAddedStressCapacity());
        }
    }

    public void setReceiverMode(boolean receiverMode) {
        // Returns early when the mode is unchanged, which also stops the partner update below from
        // bouncing back.
        if (receiver == receiverMode) {
            return;
        }

        receiver = receiverMode;
        // The partner is flipped to the opposite role only if it links back to this relay, which
        // keeps one sender and one receiver in the pair.
        if (partner != null && level != null && level.isLoaded(partner)
                && level.getBlockEntity(partner) instanceof StressRelayBlockEntity relay
                && worldPosition.equals(relay.partner)) {
            relay.receiver = !receiverMode;
            relay.setChanged();
            relay.sendData();
            relay.updateGeneratedRotation();
            relay.refreshStressDraw();
        }
        setChanged();
        sendData();
        updateGeneratedRotation();
        refreshStressDraw();
    }

    /**
     * Pushes calculateStressApplied() into the network; does nothing when there is no network.
     */
    public void refreshStressDraw() {
        if (hasNetwork()) {
            getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
        }
    }

    public void setConnection(BlockPos partner, boolean receiver) {
        this.partner = partner;
        this.receiver = receiver;
        setChanged();
        sendData();

        // When this end becomes a receiver, the sender end recomputes its draw, since its request
        // now depends on this receiver.
        if (receiver && partner != null && level != null && !level.isClientSide && level.isLoaded(partner)
                && level.getBlockEntity(partner) instanceof StressRelayBlockEntity relay) {
            relay.refreshStressDraw();
        }
        updateGeneratedRotation();
        refreshStressDraw();
    }

    public void clearConnection() {
        // Unlinks the relay and resets it to sender mode.
        setConnection(null, false);
    }

    @Override
    public float getGeneratedSpeed() {
        // Only a receiver whose partner is loaded and within getRange() generates speed. Distance
        // is compared squared, so the base range of 30 allows distSqr up to 900.
        if (!receiver || partner == null || level == null || !level.isLoaded(partner)
                || worldPosition.distSqr(partner) > getRange() * getRange()) {
            return 0;
        }

        // The partner must be the same block-entity type, a sender, and linked back to this relay,
        // so a base relay and an advanced relay never pair.
        if (!(level.getBlockEntity(partner) instanceof StressRelayBlockEntity relay)
                || relay.getType() != getType() || relay.receiver
                || !worldPosition.equals(relay.partner)) {
            return 0;
        }

        float partnerSpeed = relay.getSpeed();
        if (partnerSpeed == 0) {
            return 0;
        }
        // When the two relays face opposite ways the speed is negated; otherwise it is copied
        // unchanged.
        return getBlockState().getValue(StressRelayBlock.FACING)
                == relay.getBlockState().getValue(StressRelayBlock.FACING).getOpposite()
                ? -partnerSpeed
                : partnerSpeed;
    }

    /**
     * Stress per RPM the sender can take from its network: the request, capped by the capacity
     * left.
     */
    private float availableInputStress() {
        if (receiver || partner == null || !hasNetwork()) {
            return 0;
        }

        float speed = Math.abs(getTheoreticalSpeed());
        if (speed == 0) {
            return 0;
        }

        if (level == null || !level.isLoaded(partner)
                || !(level.getBlockEntity(partner) instanceof StressRelayBlockEntity relay)
                || !relay.receiver || !worldPosition.equals(relay.partner)) {
            return 0;
        }

        float requestedNetworkStress = requestedInputStressPerRpm();
        // The relay's own previous draw is added back to the free capacity because the network's
        // stress already includes it. Example: capacity 2048, stress 1536 and lastStressApplied 4
        // at 64 RPM give (2048 - 1536 + 256) / 64 = 12, so the draw becomes min(request, 12).
        return Math.min(requestedNetworkStress, Math.max(0, (capacity - stress + lastStressApplied * speed) / speed));
    }

    public float requestedInputStressPerRpm() {
        if (receiver || partner == null || level == null || !level.isLoaded(partner)
                || !(level.getBlockEntity(partner) instanceof StressRelayBlockEntity relay)
                || relay.getType() != getType() || !relay.receiver
                || !worldPosition.equals(relay.partner)) {
            return 0;
        }
        float speed = Math.abs(getTheoreticalSpeed());
        if (speed == 0) {
            return 0;
        }
        // Scales the receiver's request up by sent over received, rounds up, then divides by RPM.
        // A base request of 8192 gives 10240, which is 160 per RPM at 64 RPM.
        return (float) (Math.ceil((double) relay.requestedStress * maxSentStress()
                / maxReceivedStress()) / speed);
    }

    /**
     * Sets the draw directly and syncs to clients only when it moves by more than 0.001.
     */
    public void setNetworkStressDraw(float stressPerRpm) {
        boolean changed = Math.abs(lastStressApplied - stressPerRpm) > 0.001F;
        lastStressApplied = stressPerRpm;
        if (changed && level != null && !level.isClientSide) {
            sendData();
        }
    }

    @Override
    public float calculateStressApplied() {
        // Clients return the last synced value and do not recompute.
        if (level != null && level.isClientSide) {
            return lastStressApplied;
        }

        lastStressApplied = availableInputStress();
        return lastStressApplied;
    }

    /**
     * Capacity per RPM that the receiver adds; it is stored in lastCapacityProvided and synced
     * when it changes.
     */
    public float calculateAddedStressCapacity() {
        if (level != null && level.isClientSide) {
            return lastCapacityProvided;
        }

        float previous = lastCapacityProvided;
        // Resetting to 0 first makes every early return below report no capacity, while still
        // syncing if the previous value was non-zero.
        lastCapacityProvided = 0;
        if (!receiver || partner == null || level == null || !level.isLoaded(partner)
                || !(level.getBlockEntity(partner) instanceof StressRelayBlockEntity relay)) {
            if (Math.abs(previous - lastCapacityProvided) > 0.001F && level != null) {
                sendData();
            }
            return lastCapacityProvided;
        }

        if (relay.getType() != getType() || relay.receiver || !worldPosition.equals(relay.partner)
                || relay.getSpeed() == 0) {
            if (Math.abs(previous - lastCapacityProvided) > 0.001F && level != null) {
                sendData();
            }
            return lastCapacityProvided;
        }

        // Takes the smaller of the request per partner RPM and the sender's actual draw scaled
        // back by received over sent. Base example: a request of 8192 at 64 RPM gives 128, and a
        // sender draw of 160 gives 160 * 8192 / 10240 = 128.
        lastCapacityProvided = Math.min(
                requestedStress / Math.abs(relay.getTheoreticalSpeed()),
                relay.lastStressApplied * maxReceivedStress() / maxSentStress()
        );
        if (Math.abs(previous - lastCapacityProvided) > 0.001F && level != null) {
            sendData();
        }
        return lastCapacityProvided;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs on the server every other game tick. A receiver refreshes its generated rotation; a
        // sender re-evaluates its draw and updates the network only when the draw changed by more
        // than 0.001.
        if (level != null && !level.isClientSide && level.getGameTime() % 2 == 0) {
            if (receiver) {
                updateGeneratedRotation();
            } else if (hasNetwork()) {
                float previous = lastStressApplied;
                float current = calculateStressApplied();
                if (Math.abs(previous - current) > 0.001F) {
                    getOrCreateNetwork().updateStressFor(this, current);
                }
            }
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // The partner key is written only when the relay is linked, so read() maps its absence to
        // null.
        if (partner != null) {
            tag.putLong("TorquePartner", partner.asLong());
        }
        tag.putBoolean("TorqueReceiver", receiver);
        tag.putInt("RequestedStress", requestedStress);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        partner = tag.contains("TorquePartner") ? BlockPos.of(tag.getLong("TorquePartner")) : null;
        receiver = tag.getBoolean("TorqueReceiver");
        // A missing value defaults to the maximum, and a stored value is clamped again.
        requestedStress = tag.contains("RequestedStress")
                ? Math.max(0, Math.min(maxReceivedStress(), tag.getInt("RequestedStress")))
                : maxReceivedStress();
    }
}

/*
 * Turns crystals into stored FE. insertCrystals fills the single slot, and tick loads one crystal
 * at a time into a 200-tick burn that adds FE on each producing tick. The inner Output storage,
 * registered for every side, lets neighbours draw that FE down. tick, isProcessing and Output
 * share the burn state and the energy count, and write saves both along with the crystal slot.
 */
package dev.evmevia.content.dynamo;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import de.ellpeck.actuallyadditions.mod.util.ItemStackHandlerAA;

import dev.evmevia.EvmeVia;
import dev.evmevia.registry.ACBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

// Burns Actually Additions crystals one at a time while it turns, storing the FE they give; an empowered crystal burns
// empowered, for twice the FE. The FE is taken out through its energy capability.
public class CrystallineDynamoBlockEntity extends KineticBlockEntity {
    /**
     * Only items in this tag can be inserted, so an empowered crystal must also carry this tag to
     * go in at all.
     */
    private static final TagKey<Item> CRYSTALS = TagKey.create(Registries.ITEM, EvmeVia.asResource("dynamo_crystals"));
    /**
     * Checked when a crystal starts burning, to choose double output.
     */
    private static final TagKey<Item> EMPOWERED_CRYSTALS = TagKey.create(Registries.ITEM, EvmeVia.asResource("empowered_dynamo_crystals"));
    /**
     * Each crystal burns for 200 producing ticks, giving 8000 FE plain or 16000 FE empowered.
     */
    private static final int BURN_TICKS = 200;
    private static final int FE_PER_TICK = 40;
    /**
     * Stored FE stays within this limit, because burning pauses before a tick would pass it.
     */
    private static final int CAPACITY = 100_000;

    private final ItemStackHandlerAA crystals = new ItemStackHandlerAA(1);
    /**
     * Reads and changes the energy field below, so extraction and generation share one count.
     */
    private final IEnergyStorage energyStorage = new Output();
    /**
     * Producing ticks left on the crystal now burning, where 0 means no crystal is loaded.
     */
    private int burnTicks;
    /**
     * The kind of the crystal now burning, set when it is loaded.
     */
    private boolean empowered;
    private int energy;

    public CrystallineDynamoBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Every side, and a null side, gets the same storage.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ACBlockEntities.CRYSTALLINE_DYNAMO.get(), (dynamo, side) -> dynamo.energyStorage);
    }

    public ItemStackHandlerAA getCrystals() {
        return crystals;
    }

    // Moves crystals from the stack into its slot (at most 64, of one kind); gives whether any moved.
    public boolean insertCrystals(ItemStack stack) {
        ItemStack held = crystals.getStackInSlot(0);
        // Rejects non-crystals, and crystals that differ in item or components from those already
        // held.
        if (!stack.is(CRYSTALS) || !held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack)) {
            return false;
        }
        // The room is 64 minus what is held. Holding 60 and given 10, 4 move and 6 stay in the
        // hand, while a full slot moves 0 and the method gives false.
        int moved = Math.min(stack.getCount(), 64 - held.getCount());
        crystals.setStackInSlot(0, stack.copyWithCount(held.getCount() + moved));
        stack.shrink(moved);
        setChanged();
        sendData();
        return moved > 0;
    }

    // Burning pauses while it stands still or its store has no room for the next tick's FE.
    public boolean isProcessing() {
        // At 40 FE a tick, a store above 99960 stops a plain burn, and a store above 99920 stops
        // an empowered one. Extraction lets burning resume.
        return burnTicks > 0 && getSpeed() != 0 && energy + generation() <= CAPACITY;
    }

    public boolean isProcessingEmpowered() {
        return isProcessing() && empowered;
    }

    private int generation() {
        return empowered ? 2 * FE_PER_TICK : FE_PER_TICK;
    }

    @Override
    public void tick() {
        super.tick();
        // Standing still neither loads a new crystal nor burns.
        if (level == null || level.isClientSide || getSpeed() == 0) {
            return;
        }
        ItemStack next = crystals.getStackInSlot(0);
        // A new crystal is taken from the slot only once the last burn is done. It is taken even
        // when the store is full, and it then waits.
        if (burnTicks == 0 && !next.isEmpty()) {
            // The kind is read from the crystal about to be loaded, before it leaves the slot.
            empowered = next.is(EMPOWERED_CRYSTALS);
            next.shrink(1);
            burnTicks = BURN_TICKS;
            // The start of a burn is synced so clients see the new burn state.
            sendData();
        }
        if (isProcessing()) {
            // Energy and burn time advance together, so a paused burn keeps its remaining ticks.
            energy += generation();
            burnTicks--;
            // The end of a burn is synced too, while the ticks in between are only marked changed.
            if (burnTicks == 0) {
                sendData();
            }
            setChanged();
        }
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        // The burn state and the energy count are written for saves and client packets alike.
        compound.putInt("BurnTicks", burnTicks);
        compound.putBoolean("Empowered", empowered);
        compound.putInt("Energy", energy);
        compound.put("Crystals", crystals.serializeNBT(registries));
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        burnTicks = compound.getInt("BurnTicks");
        empowered = compound.getBoolean("Empowered");
        energy = compound.getInt("Energy");
        crystals.deserializeNBT(registries, compound.getCompound("Crystals"));
    }

    // Gives out what it made; takes nothing in.
    private class Output implements IEnergyStorage {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // Nothing can be pushed in.
            return 0;
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            // Gives at most what is stored, and a negative request gives 0. With 500 stored and
            // 1000 asked, 500 comes out, and a simulated call changes nothing.
            int extracted = Math.clamp(amount, 0, energy);
            if (!simulate) {
                energy -= extracted;
                setChanged();
            }
            return extracted;
        }

        @Override
        public int getEnergyStored() {
            return energy;
        }

        @Override
        public int getMaxEnergyStored() {
            return CAPACITY;
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return false;
        }
    }
}

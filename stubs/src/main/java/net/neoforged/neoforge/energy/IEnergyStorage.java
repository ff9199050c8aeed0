// Stand-in for NeoForge's IEnergyStorage: a store of energy (FE) that may take and give energy.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Takes up to the amount; gives how much was (or, simulated, would be) taken. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Gives up to the amount; gives how much was (or, simulated, would be) given. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}

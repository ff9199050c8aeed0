// Stand-in for NeoForge's IFluidHandlerItem: the fluid tanks of an item stack (no caller uses a member).
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandlerItem {
}

// Stand-in for NeoForge's IClientItemExtensions: an item's client-side extras.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientItemExtensions {
}

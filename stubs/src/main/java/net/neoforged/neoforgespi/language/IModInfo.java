// Stand-in for FML's IModInfo: a mod's [[mods]] entry in its mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    String getVersion();
}

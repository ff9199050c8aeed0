// Stand-in for FML's IConfigSpec: a config layout that can be loaded from a TOML file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Fills the values from the file (defaults where it lacks them or holds a bad value) and writes the file back. */
    void load(Path file);

    boolean isLoaded();
}

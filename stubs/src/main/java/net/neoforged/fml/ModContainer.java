// Stand-in for FML's ModContainer: one built mod, its info from its mods.toml, its mod bus and its configs.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(final IModInfo info, final IEventBus eventBus) {
        this.info = info;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(final ModConfig.Type type, final IConfigSpec spec) {
        registerConfig(type, spec, getModId() + "-" + type.extension() + ".toml");
    }

    /** Loads the config at once from config/&lt;fileName&gt;: the spec's defaults, then what the file holds; the file is written back. */
    public void registerConfig(final ModConfig.Type type, final IConfigSpec spec, final String fileName) {
        final ModConfig config = new ModConfig(type, spec, this, fileName);
        // Loads every type at once; FML loads server configs only when a server starts.
        spec.load(Path.of("config").resolve(fileName));
        configs.add(config);
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}

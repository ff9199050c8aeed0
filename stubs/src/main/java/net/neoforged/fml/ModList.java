// Stand-in for FML's ModList: the mods the host built, by id.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.loading.LoadingModList;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** A mod is loaded when the host built it, or when a mod file on the class path declares it (as for library mods). */
    public boolean isLoaded(final String modId) {
        return containers.containsKey(modId) || LoadingModList.get().getModFileById(modId) != null;
    }

    public Optional<? extends ModContainer> getModContainerById(final String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public void add(final ModContainer container) {
        containers.put(container.getModId(), container);
    }
}

// Stand-in for FML's LoadingModList: the mod files found on the class path before any mod is built.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

public final class LoadingModList {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static LoadingModList instance;

    private final List<ModFileInfo> files;
    private final Map<String, ModFileInfo> byModId = new LinkedHashMap<>();

    private LoadingModList(final List<ModFileInfo> files) {
        this.files = files;
        for (final ModFileInfo file : files) {
            for (final Config mod : file.mods()) {
                byModId.put(mod.get("modId"), file);
            }
        }
    }

    /**
     * Unlike FML, whose loader fills this list during mod discovery, this stub builds it on the
     * first call by reading every neoforge.mods.toml the system class loader can see, and an I/O
     * failure throws UncheckedIOException.
     */
    public static synchronized LoadingModList get() {
        if (instance == null) {
            instance = new LoadingModList(scan());
        }
        return instance;
    }

    public ModFileInfo getModFileById(final String modId) {
        return byModId.get(modId);
    }

    public List<ModFileInfo> getModFiles() {
        return Collections.unmodifiableList(files);
    }

    private static List<ModFileInfo> scan() {
        final List<ModFileInfo> files = new ArrayList<>();
        try {
            final Enumeration<URL> found = ClassLoader.getSystemClassLoader().getResources(MODS_TOML);
            while (found.hasMoreElements()) {
                final URL url = found.nextElement();
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    files.add(new ModFileInfo(url, new TomlParser().parse(reader)));
                }
            }
        } catch (final IOException failure) {
            throw new UncheckedIOException(failure);
        }
        return files;
    }
}

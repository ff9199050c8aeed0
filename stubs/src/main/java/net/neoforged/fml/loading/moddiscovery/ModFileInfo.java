// Stand-in for FML's ModFileInfo: one META-INF/neoforge.mods.toml found on the class path.
package net.neoforged.fml.loading.moddiscovery;

import com.electronwill.nightconfig.core.Config;

import java.net.URL;
import java.util.List;

public final class ModFileInfo {
    private final URL source;
    private final Config toml;

    public ModFileInfo(final URL source, final Config toml) {
        this.source = source;
        this.toml = toml;
    }

    /** Where the mods.toml was read from. */
    public URL source() {
        return source;
    }

    /** The [[mods]] tables of the file. */
    public List<Config> mods() {
        final List<Config> mods = toml.get("mods");
        return mods == null ? List.of() : mods;
    }

    /** The mixin configs named by the file's [[mixins]] entries. */
    public List<String> mixinConfigs() {
        final List<Config> mixins = toml.get("mixins");
        return mixins == null ? List.of() : mixins.stream().map(entry -> entry.<String>get("config")).toList();
    }

    public String versionString() {
        final List<Config> mods = mods();
        return mods.isEmpty() ? null : mods.get(0).get("version");
    }
}

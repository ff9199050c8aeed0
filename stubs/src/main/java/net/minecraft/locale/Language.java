// Stand-in for Minecraft's Language: the en_us translations of every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> table;

    private Language(final Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            // Minecraft's default Language holds only the minecraft namespace's en_us file, and
            // another instance can be injected over it. This stub reads the en_us.json of each
            // namespace on the class path and keeps the first instance it loads.
            instance = new Language(load());
        }
        return instance;
    }

    public String getOrDefault(final String key) {
        return table.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        final Map<String, String> table = new HashMap<>();
        try {
            // Each mod's lang file lives under its own namespace; the class path lists them all.
            final Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                final URL root = roots.nextElement();
                for (final String namespace : list(root)) {
                    final URL file = Language.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
                    if (file == null) {
                        continue;
                    }
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        for (final Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            table.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (final IOException failure) {
            throw new UncheckedIOException(failure);
        }
        return table;
    }

    private static String[] list(final URL root) throws IOException {
        if ("file".equals(root.getProtocol())) {
            final String[] names = new java.io.File(java.net.URI.create(root.toString())).list();
            return names == null ? new String[0] : names;
        }
        if ("jar".equals(root.getProtocol())) {
            final java.net.JarURLConnection connection = (java.net.JarURLConnection) root.openConnection();
            return connection.getJarFile().stream()
                    .map(java.util.jar.JarEntry::getName)
                    .filter(name -> name.startsWith("assets/") && name.endsWith("/lang/en_us.json"))
                    .map(name -> name.substring("assets/".length(), name.indexOf('/', "assets/".length())))
                    .distinct()
                    .toArray(String[]::new);
        }
        return new String[0];
    }
}

// Host stand-in: the server's data pack, which here is every data/ folder on the class path (the mods' resources).
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class DataFiles {
    private DataFiles() {
    }

    /**
     * Every file data/&lt;namespace&gt;/&lt;directory&gt;/&lt;path&gt;.json, parsed, under the id namespace:path (sub-folders
     * stay in the path), in id order. When two class path roots hold the same file, the first one wins.
     */
    public static Map<ResourceLocation, JsonElement> readJson(final String directory) {
        final Map<ResourceLocation, JsonElement> found = new LinkedHashMap<>();
        for (final String name : names()) {
            final String[] parts = name.split("/", 3);
            final String prefix = directory + "/";
            if (parts.length == 3 && parts[2].startsWith(prefix) && name.endsWith(".json")) {
                final String path = parts[2].substring(prefix.length(), parts[2].length() - ".json".length());
                found.put(ResourceLocation.fromNamespaceAndPath(parts[1], path), read(loader().getResource(name)));
            }
        }
        return found;
    }

    /** The names ("data/...") of the files under the data/ folders of the class path, sorted, each once. */
    private static TreeSet<String> names() {
        final TreeSet<String> names = new TreeSet<>();
        try {
            for (final URL root : Collections.list(loader().getResources("data"))) {
                if ("jar".equals(root.getProtocol())) {
                    final JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().filter(e -> e.getName().startsWith("data/") && !e.isDirectory()).forEach(e -> names.add(e.getName()));
                    }
                } else if ("file".equals(root.getProtocol())) {
                    final Path base = Path.of(root.toURI());
                    try (Stream<Path> paths = Files.walk(base)) {
                        paths.filter(Files::isRegularFile).forEach(p -> names.add("data/" + base.relativize(p).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (final IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the data files on the class path", e);
        }
        return names;
    }

    private static JsonElement read(final URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (final IOException e) {
            throw new UncheckedIOException("Cannot read " + url, e);
        }
    }

    private static ClassLoader loader() {
        return DataFiles.class.getClassLoader();
    }
}

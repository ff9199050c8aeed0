// Host stand-in: the server's data pack, which here is every data/ folder on the class path (the mods' resources and
// the stand-in libraries' data).
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class DataFiles {
    private static final Logger LOGGER = LogUtils.getLogger();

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

    /**
     * The tags of data/&lt;namespace&gt;/&lt;directory&gt;/&lt;path&gt;.json (e.g. directory "tags/item"), under the id
     * namespace:path, in id order: each the ids of its entries, as the game merges them. Every class path root's file of a
     * tag adds its "values" (one with "replace": true drops what came before it); a "#namespace:path" entry adds that tag's
     * entries; an entry {"id": ..., "required": false} is kept out when {@code exists} says its id is not there, and a
     * required entry that does not exist fails the tag, which is then left out (logged), as in the game.
     */
    public static Map<ResourceLocation, Set<ResourceLocation>> readTags(final String directory, final Predicate<ResourceLocation> exists) {
        final Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        for (final String name : names()) {
            final String[] parts = name.split("/", 3);
            final String prefix = directory + "/";
            if (parts.length == 3 && parts[2].startsWith(prefix) && name.endsWith(".json")) {
                final String path = parts[2].substring(prefix.length(), parts[2].length() - ".json".length());
                final List<JsonElement> values = new ArrayList<>();
                try {
                    for (final URL file : Collections.list(loader().getResources(name))) {
                        final JsonObject json = read(file).getAsJsonObject();
                        if (json.has("replace") && json.get("replace").getAsBoolean()) {
                            values.clear();
                        }
                        json.getAsJsonArray("values").forEach(values::add);
                    }
                } catch (final IOException e) {
                    throw new UncheckedIOException("Cannot read " + name, e);
                }
                raw.put(ResourceLocation.fromNamespaceAndPath(parts[1], path), values);
            }
        }
        final Map<ResourceLocation, Set<ResourceLocation>> tags = new LinkedHashMap<>();
        for (final ResourceLocation id : raw.keySet()) {
            try {
                tags.put(id, resolveTag(id, raw, exists, new ArrayList<>()));
            } catch (final IllegalStateException e) {
                LOGGER.error("Couldn't load tag {}: {}", id, e.getMessage());
            }
        }
        return tags;
    }

    private static Set<ResourceLocation> resolveTag(final ResourceLocation id, final Map<ResourceLocation, List<JsonElement>> raw,
                                                    final Predicate<ResourceLocation> exists, final List<ResourceLocation> path) {
        if (path.contains(id)) {
            throw new IllegalStateException("tag cycle " + path + " -> " + id);
        }
        path.add(id);
        final Set<ResourceLocation> entries = new LinkedHashSet<>();
        for (final JsonElement value : raw.get(id)) {
            final boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            final String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                final ResourceLocation tag = ResourceLocation.parse(entry.substring(1));
                if (raw.containsKey(tag)) {
                    entries.addAll(resolveTag(tag, raw, exists, path));
                } else if (required) {
                    throw new IllegalStateException("missing tag " + tag);
                }
            } else {
                final ResourceLocation element = ResourceLocation.parse(entry);
                if (exists.test(element)) {
                    entries.add(element);
                } else if (required) {
                    throw new IllegalStateException("missing entry " + element);
                }
            }
        }
        path.remove(id);
        return entries;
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

// Stand-in for Minecraft's RegistryAccess: the built-in registries, plus the data registries (damage types) read from
// data/<namespace>/damage_type/<name>.json on the class path.
package net.minecraft.core;

import com.google.gson.JsonObject;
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
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess implements HolderLookup.Provider {
    /** The one registry access of the game; a Level's registryAccess() answers it. */
    public static final RegistryAccess SERVER = new RegistryAccess();

    private static final Pattern DAMAGE_TYPE_FILE = Pattern.compile("data/([a-z0-9_.-]+)/damage_type/([a-z0-9_./-]+)\\.json");

    private MappedRegistry<DamageType> damageTypes;

    protected RegistryAccess() {
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(final ResourceKey<? extends Registry<? extends E>> key) {
        final Registry<?> registry = key.equals(Registries.DAMAGE_TYPE) ? damageTypes() : BuiltInRegistries.REGISTRY.get(key.location());
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<E>) registry;
    }

    /** Read on first use, so every mod's resources are on the class path by then. Sorted by id for a stable order. */
    private synchronized MappedRegistry<DamageType> damageTypes() {
        if (damageTypes == null) {
            final ClassLoader loader = RegistryAccess.class.getClassLoader();
            final TreeSet<String> names = new TreeSet<>();
            try {
                for (final URL root : Collections.list(loader.getResources("data"))) {
                    names.addAll(listFiles(root));
                }
            } catch (final IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot list the damage types on the class path", e);
            }
            damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
            for (final String name : names) {
                final Matcher m = DAMAGE_TYPE_FILE.matcher(name);
                if (m.matches()) {
                    final ResourceLocation id = ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2));
                    damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, id), read(loader.getResource(name)));
                }
            }
        }
        return damageTypes;
    }

    /** The names ("data/...") of the files under a "data" folder of the class path, in a directory or a jar. */
    private static List<String> listFiles(final URL dataRoot) throws IOException, URISyntaxException {
        final List<String> names = new ArrayList<>();
        if ("jar".equals(dataRoot.getProtocol())) {
            final JarURLConnection connection = (JarURLConnection) dataRoot.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().filter(e -> e.getName().startsWith("data/") && !e.isDirectory()).forEach(e -> names.add(e.getName()));
            }
        } else if ("file".equals(dataRoot.getProtocol())) {
            final Path root = Path.of(dataRoot.toURI());
            try (Stream<Path> paths = Files.walk(root)) {
                paths.filter(Files::isRegularFile).forEach(p -> names.add("data/" + root.relativize(p).toString().replace('\\', '/')));
            }
        }
        return names;
    }

    private static DamageType read(final URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            final JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return new DamageType(json.get("message_id").getAsString(), json.get("scaling").getAsString(), json.get("exhaustion").getAsFloat(),
                    json.has("effects") ? json.get("effects").getAsString() : "hurt",
                    json.has("death_message_type") ? json.get("death_message_type").getAsString() : "default");
        } catch (final IOException e) {
            throw new UncheckedIOException("Cannot read " + url, e);
        }
    }
}

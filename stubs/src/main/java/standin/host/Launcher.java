// Host stand-in: the part of FML and of the game that finds, builds and starts the mods, then starts a server.
package standin.host;

import com.electronwill.nightconfig.core.Config;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforgespi.language.IModInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Launcher {
    /** What a start produced: the side, the built mods and the running server. */
    public record Host(Dist dist, List<ModContainer> mods, MinecraftServer server, ServerPlayer localPlayer, List<String> mixinReport) {
    }

    private record ModInfo(String getModId, String getDisplayName, String getVersion) implements IModInfo {
    }

    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static Host host;

    private Launcher() {
    }

    public static void main(final String[] args) {
        final Dist dist = args.length >= 2 && "--dist".equals(args[0]) && "server".equals(args[1]) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        final Host started = start(dist);
        System.out.println(report(started));
        System.exit(0);
    }

    /** Starts the mods once per JVM (a second call returns the first start's host). */
    public static synchronized Host start(final Dist dist) {
        if (host != null) {
            return host;
        }
        FMLEnvironment.dist = dist;
        final List<ModContainer> mods = new ArrayList<>();
        for (final ModFileInfo file : LoadingModList.get().getModFiles()) {
            for (final Config mod : file.mods()) {
                final String modId = mod.get("modId");
                final IEventBus modBus = BusBuilder.builder().build();
                final ModContainer container = new ModContainer(
                        new ModInfo(modId, mod.getOrElse("displayName", modId), mod.getOrElse("version", "0")), modBus);
                ModList.get().add(container);
                mods.add(container);
                for (final String entryClass : modClasses(file, modId, dist)) {
                    construct(entryClass, container, dist);
                }
                registerSubscribers(file, modId, dist, modBus);
            }
        }
        for (final Registry<?> registry : BuiltInRegistries.REGISTRY) {
            final RegisterEvent event = new RegisterEvent(registry.key(), registry);
            // The stood-in libraries (Create, Actually Additions) have no mod class here; their content comes first, as their mods' would.
            Libraries.post(event);
            post(mods, event);
        }
        if (dist == Dist.CLIENT) {
            // NeoForge has each item hand over its client extras (a custom renderer) once the items are registered.
            ClientExtensionsManager.init();
        }
        post(mods, new RegisterCapabilitiesEvent());
        post(mods, new FMLCommonSetupEvent());
        final RegisterPayloadHandlersEvent payloads = new RegisterPayloadHandlersEvent();
        Libraries.post(payloads);
        post(mods, payloads);
        post(mods, dist == Dist.CLIENT ? new FMLClientSetupEvent() : new FMLDedicatedServerSetupEvent());
        if (dist == Dist.CLIENT) {
            post(mods, new EntityRenderersEvent.RegisterRenderers());
        }

        final MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        for (final ServerLevel level : server.getAllLevels()) {
            // Sable makes each level's sub-level container as the level loads.
            SubLevelContainer.getContainer(level);
        }
        // NeoForge posts ServerAboutToStartEvent and ServerStartingEvent before ServerStartedEvent
        // as a server starts, but this start posts only ServerStartedEvent, so listeners for the
        // earlier two never run.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerPlayer localPlayer = null;
        if (dist == Dist.CLIENT) {
            // The client's own player joins its integrated server, with cheats on; the client sees the world in its own level.
            Minecraft.getInstance().level = new ClientLevel();
            Minecraft.getInstance().player = new LocalPlayer(Minecraft.getInstance().level, "Dev");
            // As the game's join, the local player is in the client level, which ticks it.
            Minecraft.getInstance().level.addFreshEntity(Minecraft.getInstance().player);
            localPlayer = new ServerPlayer(server, server.overworld(), "Dev", 4);
            Network.setLocalPlayer(localPlayer);
            server.getPlayerList().placeNewPlayer(localPlayer);
            // The server sends its recipes to the joining client, each through Recipe.STREAM_CODEC; the client takes what it decodes as its own.
            final RegistryFriendlyByteBuf sent = new RegistryFriendlyByteBuf(Unpooled.buffer());
            final List<RecipeHolder<?>> received = new ArrayList<>();
            for (final RecipeHolder<?> recipe : server.getRecipeManager().getRecipes()) {
                Recipe.STREAM_CODEC.encode(sent, recipe.value());
                received.add(new RecipeHolder<>(recipe.id(), Recipe.STREAM_CODEC.decode(sent)));
            }
            Minecraft.getInstance().level.getRecipeManager().replaceRecipes(received);
        }
        host = new Host(dist, List.copyOf(mods), server, localPlayer, MixinReport.applyAll());
        return host;
    }

    private static void post(final List<ModContainer> mods, final Event event) {
        for (final ModContainer mod : mods) {
            mod.getEventBus().post(event);
        }
    }

    private static void construct(final String className, final ModContainer container, final Dist dist) {
        try {
            final Class<?> type = Class.forName(className, true, ClassLoader.getSystemClassLoader());
            // FML does not simply take the first declared constructor: it looks for one whose
            // parameters are all of the types it can supply and fails the mod when there is none.
            final Constructor<?> constructor = type.getDeclaredConstructors()[0];
            final Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                final Class<?> parameter = constructor.getParameterTypes()[i];
                // FML fails the mod when a constructor asks for a type it cannot supply, whereas
                // here any parameter that is not an IEventBus, ModContainer or Dist gets null.
                args[i] = parameter == IEventBus.class ? container.getEventBus()
                        : parameter == ModContainer.class ? container
                        : parameter == Dist.class ? dist
                        : null;
            }
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (final ReflectiveOperationException failure) {
            throw new IllegalStateException("Failed to build mod " + container.getModId() + " (" + className + ")", failure);
        }
    }

    /**
     * Registers, as FML does when it builds a mod, the classes of the mod file annotated @EventBusSubscriber for this mod
     * (its modid, or none given) and side: their static @SubscribeEvent methods listen on the game bus, or on the mod's bus
     * for bus = MOD.
     */
    private static void registerSubscribers(final ModFileInfo file, final String modId, final Dist dist, final IEventBus modBus) {
        for (final byte[] classFile : classFiles(file)) {
            final Annotated subscriber = annotated(classFile, SUBSCRIBER_ANNOTATION);
            if (subscriber != null && modId.equals(subscriber.values().getOrDefault("modid", modId)) && subscriber.on(dist)) {
                try {
                    final Class<?> type = Class.forName(subscriber.className(), true, ClassLoader.getSystemClassLoader());
                    ("MOD".equals(subscriber.values().get("bus")) ? modBus : NeoForge.EVENT_BUS).register(type);
                } catch (final ClassNotFoundException failure) {
                    throw new IllegalStateException("Failed to load event subscriber " + subscriber.className() + " of mod " + modId, failure);
                }
            }
        }
    }

    /** The @Mod classes for this mod id in the mod file's class root, found by reading class files with ASM. */
    private static List<String> modClasses(final ModFileInfo file, final String modId, final Dist dist) {
        final List<String> found = new ArrayList<>();
        for (final byte[] classFile : classFiles(file)) {
            final Annotated mod = annotated(classFile, MOD_ANNOTATION);
            if (mod != null && modId.equals(mod.values().get("value")) && mod.on(dist)) {
                found.add(mod.className());
            }
        }
        return found;
    }

    /** The class files of the mod file's class root (the folder or jar its mods.toml is in). */
    private static List<byte[]> classFiles(final ModFileInfo file) {
        final String url = file.source().toString();
        final String rootUrl = url.substring(0, url.length() - LoadingModList.MODS_TOML.length());
        final List<byte[]> found = new ArrayList<>();
        try {
            final URI root = URI.create(rootUrl);
            FileSystem jar = null;
            final Path base;
            if ("jar".equals(root.getScheme())) {
                jar = FileSystems.newFileSystem(URI.create(rootUrl.substring(0, rootUrl.indexOf("!/") + 2)), Map.of());
                base = jar.getPath("/");
            } else {
                base = Path.of(root);
            }
            try (Stream<Path> files = Files.walk(base)) {
                for (final Path classFile : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    try (InputStream in = Files.newInputStream(classFile)) {
                        found.add(in.readAllBytes());
                    }
                }
            } finally {
                if (jar != null) {
                    jar.close();
                }
            }
        } catch (final IOException failure) {
            throw new UncheckedIOException(failure);
        }
        return found;
    }

    /** A class carrying the annotation: its name, the annotation's plain and enum values, and its list of sides. */
    private record Annotated(String className, Map<String, String> values, List<String> dists) {
        boolean on(final Dist dist) {
            return dists.isEmpty() || dists.contains(dist.name());
        }
    }

    /** Reads the class file with ASM; null when the class does not carry the annotation. */
    private static Annotated annotated(final byte[] bytes, final String annotation) {
        final Annotated[] result = new Annotated[1];
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            private String className;

            @Override
            public void visit(final int version, final int access, final String name, final String signature, final String superName, final String[] interfaces) {
                className = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible) {
                if (!annotation.equals(descriptor)) {
                    return null;
                }
                final Map<String, String> values = new HashMap<>();
                final List<String> dists = new ArrayList<>();
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(final String name, final Object v) {
                        values.put(name, String.valueOf(v));
                    }

                    @Override
                    public void visitEnum(final String name, final String descriptor, final String v) {
                        values.put(name, v);
                    }

                    @Override
                    public AnnotationVisitor visitArray(final String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(final String n, final String descriptor, final String v) {
                                dists.add(v);
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        result[0] = new Annotated(className, values, dists);
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return result[0];
    }

    /** Per mod: its id, version, registered ids per registry, payload ids, config files and the mixins applied. */
    public static String report(final Host started) {
        final StringBuilder out = new StringBuilder("Started (" + started.dist() + "):\n");
        for (final ModContainer mod : started.mods()) {
            final String id = mod.getModId();
            out.append("- ").append(id).append(' ').append(mod.getModInfo().getVersion())
                    .append(" (").append(mod.getModInfo().getDisplayName()).append(")\n");
            for (final Registry<?> registry : BuiltInRegistries.REGISTRY) {
                final List<ResourceLocation> ids = registry.keySet().stream().filter(rl -> rl.getNamespace().equals(id)).toList();
                if (!ids.isEmpty()) {
                    out.append("    ").append(registry.key().location().getPath()).append(": ").append(ids).append('\n');
                }
            }
            final Map<String, List<ResourceLocation>> payloads = new LinkedHashMap<>();
            for (final Network.Direction direction : Network.Direction.values()) {
                payloads.put(direction.name().toLowerCase(), Network.registeredIds(direction).stream()
                        .filter(rl -> rl.getNamespace().equals(id)).toList());
            }
            out.append("    payloads: ").append(payloads).append('\n');
            for (final ModConfig config : mod.getConfigs()) {
                out.append("    config: config/").append(config.getFileName()).append('\n');
            }
            final List<String> configs = LoadingModList.get().getModFileById(id).mixinConfigs();
            for (final String line : started.mixinReport()) {
                if (configs.stream().anyMatch(line::startsWith)) {
                    out.append("    mixin: ").append(line).append('\n');
                }
            }
        }
        for (final String failure : MixinReport.failures()) {
            out.append("mixin failure: ").append(failure).append('\n');
        }
        return out.toString();
    }
}

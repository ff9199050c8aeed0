// Host stand-in: the part of FML that applies mixins (the stubs jar's Premain-Class).
package standin.host;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

public final class MixinAgent {
    /** Mixin config name -> id of the mod whose mods.toml names it. */
    static final Map<String, String> CONFIG_MODS = new LinkedHashMap<>();
    /** Mixin config name -> the handle Mixin made for it (Mixins.getConfigs() empties once configs are selected). */
    static final Map<String, Config> CONFIGS = new LinkedHashMap<>();
    /** Mixin config name -> why Mixin could not add it. */
    static final Map<String, String> CONFIG_ERRORS = new LinkedHashMap<>();
    /** Class name -> the error thrown while mixins were applied to it (the class then loaded unchanged). */
    static final Map<String, String> ERRORS = new ConcurrentHashMap<>();
    /** The first class that mixins could not be applied to, with the error (a failed prepare breaks all later ones). */
    static volatile String firstError;
    /** Set when premain itself failed. */
    static volatile String startError;
    static volatile boolean started;

    private static final String[] SKIPPED = {
        "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/", "org/objectweb/asm/", "standin/host/"
    };

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        try {
            if (args != null && args.contains("server") && System.getProperty("standin.dist") == null) {
                System.setProperty("standin.dist", "server");
            }
            if (System.getProperty("mixin.service") == null) {
                System.setProperty("mixin.service", HostMixinService.class.getName());
            }
            MixinBootstrap.init();
            readModsTomls();
            for (String config : CONFIG_MODS.keySet()) {
                try {
                    Mixins.addConfiguration(config);
                } catch (Throwable t) {
                    Throwable cause = t.getCause() != null ? t.getCause() : t;
                    CONFIG_ERRORS.put(config, cause.toString());
                    System.err.println("[mixin agent] could not add mixin config " + config + ": " + cause);
                }
            }
            for (Config config : Mixins.getConfigs()) {
                CONFIGS.put(config.getName(), config);
                // Mixin's messages name the mod through this decoration, as under FML.
                config.getConfig().decorate(FabricUtil.KEY_MOD_ID, CONFIG_MODS.getOrDefault(config.getName(), "?"));
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            MixinExtrasBootstrap.init();
            if (HostMixinService.transformer() == null) {
                throw new IllegalStateException("Mixin offered no IMixinTransformerFactory to the service");
            }
            inst.addTransformer(new Transformer());
            started = true;
        } catch (Throwable t) {
            startError = t.toString();
            System.err.println("[mixin agent] could not start Mixin: " + t);
            t.printStackTrace();
        }
    }

    /** The [[mixins]] configs of every mods.toml on the class path, with their mod's id. */
    private static void readModsTomls() {
        for (ModFileInfo file : LoadingModList.get().getModFiles()) {
            String modId = file.mods().isEmpty() ? "?" : file.mods().get(0).get("modId");
            for (String config : file.mixinConfigs()) {
                CONFIG_MODS.putIfAbsent(config, modId);
            }
        }
    }

    private static boolean skipped(String internalName) {
        for (String prefix : SKIPPED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Passes each application class (not the JDK's, Mixin's, ASM's or the host's) through Mixin's transformer. */
    static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (className == null || classBeingRedefined != null || loader == null
                    || loader == ClassLoader.getPlatformClassLoader() || skipped(className)) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] out = HostMixinService.transformer().transformClassBytes(name, name, bytes);
                return out == null || out == bytes ? null : out;
            } catch (Throwable t) {
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                ERRORS.put(name, cause.toString());
                if (firstError == null) {
                    firstError = name + ": " + cause;
                }
                System.err.println("[mixin agent] mixins could not be applied to " + name + ": " + t);
                t.printStackTrace();
                return null;
            }
        }
    }
}

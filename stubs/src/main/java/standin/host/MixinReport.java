// Host stand-in: makes every mixin of the added configs apply to its targets and reports which did.
package standin.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.ClassInfo;
import org.spongepowered.asm.mixin.transformer.Config;

public final class MixinReport {
    private static final String MIXIN_DESC = "Lorg/spongepowered/asm/mixin/Mixin;";

    /** One mixin on one target. status is "applied", "NOT applied (...)" or "FAILED: ...". */
    public record Result(String config, String mixin, String target, String status) {
        public boolean applied() {
            return status.equals("applied");
        }

        public boolean failed() {
            return status.startsWith("FAILED");
        }

        @Override
        public String toString() {
            return config + "  " + mixin + " -> " + target + "  " + status;
        }
    }

    private static List<Result> results;

    private MixinReport() {
    }



    /** Loads the target classes of every mixin (so each applies) and returns one line per mixin and target. */
    public static synchronized List<String> applyAll() {
        List<String> lines = new ArrayList<>();
        for (Result result : results()) {
            lines.add(result.toString());
        }
        return lines;
    }

    /** The results of applyAll(), running it first if needed. */
    public static synchronized List<Result> results() {
        if (results == null) {
            results = run();
        }
        return results;
    }

    /** The lines of applyAll() that are failures (plugin skips and other-side mixins are not). */
    public static List<String> failures() {
        List<String> lines = new ArrayList<>();
        for (Result result : results()) {
            if (result.failed()) {
                lines.add(result.toString());
            }
        }
        return lines;
    }



    private static List<Result> run() {
        // First list every mixin and its targets, then load all targets, then judge: a target may
        // load another (its superclass), and loading a class selects the configs. Each item is
        // {config, mixin, mixin class, target, status or null while to be judged}.
        List<String[]> items = new ArrayList<>();
        if (!MixinAgent.started) {
            String why = MixinAgent.startError != null ? MixinAgent.startError
                    : "the JVM was not started with -javaagent on the stubs jar";
            items.add(new String[] {"-", "-", null, "-", "FAILED: mixin agent not running: " + why});
        }
        for (String configName : MixinAgent.CONFIG_MODS.keySet()) {
            JsonObject json = readJson(configName);
            if (json == null) {
                items.add(new String[] {configName, "-", null, "-", "FAILED: config not found on the class path"});
                continue;
            }
            if (!MixinAgent.CONFIGS.containsKey(configName)) {
                String why = MixinAgent.CONFIG_ERRORS.getOrDefault(configName, "Mixin did not load the config");
                items.add(new String[] {configName, "-", null, "-", "FAILED: " + why});
                continue;
            }
            String pkg = json.has("package") ? json.get("package").getAsString() + "." : "";
            List<String[]> mixins = new ArrayList<>();
            addNames(mixins, json, "mixins", null);
            addNames(mixins, json, "client", "CLIENT");
            addNames(mixins, json, "server", "SERVER");
            for (String[] mixin : mixins) {
                String name = mixin[0];
                if (mixin[1] != null && !mixin[1].equals(HostMixinService.sideName())) {
                    String status = "NOT applied (" + mixin[1].toLowerCase() + " side only)";
                    items.add(new String[] {configName, name, null, "-", status});
                    continue;
                }
                List<String> targets;
                try {
                    targets = readTargets(pkg + name);
                } catch (Exception e) {
                    items.add(new String[] {configName, name, null, "-", "FAILED: cannot read the mixin class: " + e});
                    continue;
                }
                if (targets.isEmpty()) {
                    items.add(new String[] {configName, name, null, "-", "FAILED: no target in @Mixin"});
                }
                for (String target : targets) {
                    items.add(new String[] {configName, name, pkg + name, target, null});
                }
            }
        }
        Map<String, String> loadErrors = new LinkedHashMap<>();
        for (String[] item : items) {
            String target = item[3];
            if (item[4] == null && !loadErrors.containsKey(target)) {
                try {
                    Class.forName(target, false, ClassLoader.getSystemClassLoader());
                    loadErrors.put(target, null);
                } catch (Throwable t) {
                    loadErrors.put(target, t.toString());
                }
            }
        }
        List<Result> out = new ArrayList<>();
        for (String[] item : items) {
            String status = item[4] != null ? item[4] : status(item[0], item[2], item[3], loadErrors.get(item[3]));
            out.add(new Result(item[0], item[1], item[3], status));
        }
        return out;
    }

    private static String status(String configName, String mixinClass, String target, String loadError) {
        String transformError = MixinAgent.ERRORS.get(target);
        if (transformError == null && loadError == null && appliedTo(target, mixinClass)) {
            return "applied";
        }
        IMixinConfigPlugin plugin = plugin(configName);
        if (plugin != null) {
            try {
                if (!plugin.shouldApplyMixin(target, mixinClass)) {
                    return "NOT applied (skipped by plugin)";
                }
            } catch (Throwable t) {
                return "FAILED: plugin threw " + t;
            }
        }
        if (transformError != null) {
            return "FAILED: " + transformError;
        }
        if (loadError != null) {
            return "FAILED: target not loaded: " + loadError;
        }
        if (MixinAgent.firstError != null) {
            return "FAILED: not applied (Mixin failed earlier on " + MixinAgent.firstError + ")";
        }
        return "FAILED: not applied (see the Mixin log)";
    }

    /**
     * Mixin marks a mixin as applied on the mixin's own ClassInfo, not per target. So a mixin counts as
     * applied to a target when it applied, names that target (after the plugin's filter) and the target
     * loaded without a transform error (Mixin applies all of a class's mixins or throws).
     */
    private static boolean appliedTo(String target, String mixinClass) {
        ClassInfo info = ClassInfo.fromCache(mixinClass);
        if (info == null) {
            return false;
        }
        for (IMixinInfo mixin : info.getAppliedMixins()) {
            if (mixin.getClassName().equals(mixinClass)) {
                for (String name : mixin.getTargetClasses()) {
                    if (name.replace('/', '.').equals(target)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static IMixinConfigPlugin plugin(String configName) {
        Config handle = MixinAgent.CONFIGS.get(configName);
        try {
            IMixinConfig config = handle.getConfig();
            return config.getPlugin();
        } catch (Throwable t) {
            return null;
        }
    }

    private static void addNames(List<String[]> into, JsonObject json, String key, String side) {
        JsonElement list = json.get(key);
        if (list instanceof JsonArray array) {
            for (JsonElement name : array) {
                into.add(new String[] {name.getAsString(), side});
            }
        }
    }

    private static JsonObject readJson(String configName) {
        try (InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(configName)) {
            if (in == null) {
                return null;
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The targets in the mixin's @Mixin annotation: class literals (value) and names (targets). */
    private static List<String> readTargets(String mixinClass) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(mixinClass.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(mixinClass);
            }
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<AnnotationNode> annotations = new ArrayList<>();
        if (node.invisibleAnnotations != null) {
            annotations.addAll(node.invisibleAnnotations);
        }
        if (node.visibleAnnotations != null) {
            annotations.addAll(node.visibleAnnotations);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : annotations) {
            if (!annotation.desc.equals(MIXIN_DESC) || annotation.values == null) {
                continue;
            }
            for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                String key = (String) annotation.values.get(i);
                Object value = annotation.values.get(i + 1);
                if (!(value instanceof List<?> list)) {
                    continue;
                }
                for (Object item : list) {
                    if (key.equals("value") && item instanceof Type type) {
                        targets.add(type.getClassName());
                    } else if (key.equals("targets") && item instanceof String name) {
                        targets.add(name.replace('/', '.'));
                    }
                }
            }
        }
        return targets;
    }
}

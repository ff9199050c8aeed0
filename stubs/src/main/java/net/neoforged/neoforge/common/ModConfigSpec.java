// Stand-in for NeoForge's ModConfigSpec: a typed config layout, loaded from and written to TOML with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(final List<ConfigValue<?>> values) {
        this.values = values;
        for (final ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    @Override
    public boolean isLoaded() {
        return config != null;
    }

    @Override
    public void load(final Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (final IOException failure) {
            throw new UncheckedIOException(failure);
        }
        final CommentedFileConfig loaded = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        loaded.load();
        for (final ConfigValue<?> value : values) {
            final Object held = loaded.get(value.path);
            if (held == null || !value.accepts(held)) {
                loaded.set(value.path, value.defaultValue);
            }
            if (value.comment != null) {
                loaded.setComment(value.path, value.comment);
            }
        }
        loaded.save();
        config = loaded;
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;

        ConfigValue(final List<String> path, final T defaultValue, final String comment, final Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        boolean accepts(final Object held) {
            return validator.test(held);
        }

        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return convert(spec.config.get(path));
        }

        @SuppressWarnings("unchecked")
        T convert(final Object held) {
            return (T) held;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(final List<String> path, final boolean defaultValue, final String comment) {
            super(path, defaultValue, comment, held -> held instanceof Boolean);
        }

    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(final List<String> path, final int defaultValue, final int min, final int max, final String comment) {
            super(path, defaultValue, comment, held -> held instanceof Number n && n.doubleValue() == n.intValue() && n.intValue() >= min && n.intValue() <= max);
        }

        @Override
        Integer convert(final Object held) {
            return ((Number) held).intValue();
        }

    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(final List<String> path, final double defaultValue, final double min, final double max, final String comment) {
            super(path, defaultValue, comment, held -> held instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        Double convert(final Object held) {
            return ((Number) held).doubleValue();
        }

    }

    public static final class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(final String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * A pending comment is dropped here, unlike NeoForge, which puts it on the section being
         * pushed, so section comments never reach the file.
         */
        public Builder push(final String name) {
            currentPath.add(name);
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(final String name, final boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public IntValue defineInRange(final String name, final int defaultValue, final int min, final int max) {
            return add(new IntValue(path(name), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(final String name, final double defaultValue, final double min, final double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, takeComment()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> path(final String name) {
            final List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private String takeComment() {
            final String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(final V value) {
            values.add(value);
            return value;
        }
    }
}

// Stand-in for Catnip's ConfigBase: a group of config values. Create's own config file is not loaded here, so values hold their defaults.
package net.createmod.catnip.config;

public abstract class ConfigBase {
    protected ConfigInt i(final int current, final int min, final int max, final String name) {
        return new ConfigInt(name, current, min, max);
    }

    protected ConfigInt i(final int current, final int min, final String name) {
        return i(current, min, Integer.MAX_VALUE, name);
    }

    public static class ConfigInt {
        private final String name;
        private final int defaultValue;
        private final int min;
        private final int max;
        private int value;

        public ConfigInt(final String name, final int defaultValue, final int min, final int max) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public Integer get() {
            return value;
        }
    }
}

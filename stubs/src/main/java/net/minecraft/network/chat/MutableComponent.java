// Stand-in for Minecraft's MutableComponent: literal text or a translation key with arguments, with its style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(final String literal, final String key, final Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public List<ChatFormatting> getStyles() {
        return styles;
    }

    public MutableComponent withStyle(final ChatFormatting... formats) {
        styles.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public MutableComponent copy() {
        final MutableComponent copy = new MutableComponent(literal, key, args);
        copy.styles.addAll(styles);
        return copy;
    }

    @Override
    public String getString() {
        final StringBuilder out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else {
            final Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
            }
            final String pattern = Language.getInstance().getOrDefault(key);
            try {
                // The pattern goes through String.format, which accepts any Java conversion.
                // Minecraft's translations accept only %s, %n$s and %%, and show the raw text for
                // anything else.
                out.append(String.format(pattern, shown));
            } catch (final RuntimeException badPattern) {
                out.append(pattern);
            }
        }
        return out.toString();
    }
}

// Stand-in for Minecraft's Component: a chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    /** The text as a player reads it, translated through the loaded language files. */
    String getString();

    /** A changeable copy with the same text and style. */
    MutableComponent copy();

    static MutableComponent literal(final String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(final String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(final String key, final Object... args) {
        return new MutableComponent(null, key, args);
    }
}

// Stand-in for Catnip's FontHelper: only its tooltip colour palettes are used.
package net.createmod.catnip.lang;

public final class FontHelper {
    private FontHelper() {
    }

    /** Tooltip colours as RGB: the main text and the highlighted words. */
    public record Palette(int primary, int highlight) {
        public static final Palette STANDARD_CREATE = new Palette(0xC9974C, 0xF1DD79);
    }
}

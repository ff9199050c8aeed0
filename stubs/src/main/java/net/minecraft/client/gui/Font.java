// Stand-in for Minecraft's Font: measures text; glyphs are not drawn.
package net.minecraft.client.gui;

public class Font {
    /** Every glyph as the default font's common advance, 5 pixels and 1 of spacing. */
    public int width(final String text) {
        return text.length() * 6;
    }
}

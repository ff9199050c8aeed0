// Stand-in for Minecraft's GuiGraphics: keeps the rectangles, strings and texture parts drawn on it instead of drawing them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final List<Fill> fills = new ArrayList<>();
    private final List<Text> strings = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();

    public void fill(final int x1, final int y1, final int x2, final int y2, final int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /** Returns the x after the text, as the game does. */
    public int drawString(final Font font, final Component text, final int x, final int y, final int color, final boolean dropShadow) {
        strings.add(new Text(text, x, y, color, dropShadow));
        return x + font.width(text.getString()) + (dropShadow ? 1 : 0);
    }

    public int drawString(final Font font, final String text, final int x, final int y, final int color, final boolean dropShadow) {
        return drawString(font, Component.literal(text), x, y, color, dropShadow);
    }

    /** Draws the part (u, v, width, height) of a 256 x 256 texture at (x, y). */
    public void blit(final ResourceLocation texture, final int x, final int y, final int u, final int v, final int width, final int height) {
        blit(texture, x, y, u, v, width, height, 256, 256);
    }

    /** Draws the part (u, v, width, height) of a texture of that size at (x, y). */
    public void blit(final ResourceLocation texture, final int x, final int y, final float u, final float v, final int width, final int height,
                     final int textureWidth, final int textureHeight) {
        blits.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    /** Stand-in helper: the rectangles filled, in order. */
    public List<Fill> fills() {
        return fills;
    }

    /** Stand-in helper: the strings drawn, in order. */
    public List<Text> strings() {
        return strings;
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth,
                       int textureHeight) {
    }

    public record Text(Component text, int x, int y, int color, boolean dropShadow) {
    }
}

/*
 * Draws the Trackwork section header over the creative inventory. The current row from
 * ABCreativeTabSections is negated to find which visible row holds the header, and a band, two
 * edge lines and the title are drawn there.
 */
package com.github.lantevo.trackwork.client;

import com.github.lantevo.trackwork.registry.ABCreativeTabSections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class ABCreativeTabSectionRenderer {
    private static final int HEADER_WIDTH = 162;
    private static final int HEADER_HEIGHT = 18;

    private ABCreativeTabSectionRenderer() {
    }

    public static void renderTrackworkHeader(GuiGraphics graphics, int leftPos, int topPos) {
        // The negated row must land in 0..4, or nothing is drawn. For example, a current row of -2
        // gives row 2 and y = topPos + 17 + 36.
        int row = -ABCreativeTabSections.getCurrentRow();
        if (row < 0 || row > 4) {
            return;
        }

        int x = leftPos + 8;
        int y = topPos + 17 + row * HEADER_HEIGHT;
        Component label = ABCreativeTabSections.trackworkTitle();
        Font font = Minecraft.getInstance().font;

        // The band leaves one pixel free at its top and bottom; the next two fills draw one-pixel
        // lines inside those bounds.
        graphics.fill(x, y + 1, x + HEADER_WIDTH, y + HEADER_HEIGHT - 1, 0xCC1A1814);
        graphics.fill(x, y + 1, x + HEADER_WIDTH, y + 2, 0xFFF2C66D);
        graphics.fill(x, y + HEADER_HEIGHT - 2, x + HEADER_WIDTH, y + HEADER_HEIGHT - 1, 0x885A4930);

        if (font != null && label != null) {
            graphics.drawString(font, label, x + 6, y + 5, 0xFFF6E3B1, false);
        }
    }
}

// Stand-in for Minecraft's AbstractWidget: a box on a screen with its message, drawn and clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    protected final int width;
    protected final int height;
    private final Component message;

    protected AbstractWidget(final int x, final int y, final int width, final int height, final Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws the widget; nothing by default (drawing is not rebuilt). */
    protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
    }

    /** The widget was clicked at that point; nothing by default. */
    public void onClick(final double mouseX, final double mouseY) {
    }
}

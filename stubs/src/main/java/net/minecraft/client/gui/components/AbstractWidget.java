// Stand-in for Minecraft's AbstractWidget: a clickable box on a screen with its message.
package net.minecraft.client.gui.components;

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

    /** The widget was clicked at that point; nothing by default. */
    public void onClick(final double mouseX, final double mouseY) {
    }
}

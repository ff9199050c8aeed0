// Stand-in for Minecraft's Screen: a titled GUI screen with its widgets; drawing is not rebuilt.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(final Component title) {
        this.title = title;
    }

    /** Opens the screen in a window of that (GUI-scaled) size: its widgets are made again by init(). */
    public final void init(final Minecraft minecraft, final int width, final int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(final T widget) {
        renderables.add(widget);
        return widget;
    }

    /** The widgets, in the order they were added. */
    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(renderables);
    }

    /** Escape or a close button: the screen closes. */
    public void onClose() {
        minecraft.setScreen(null);
    }

    /** The screen was replaced or closed. */
    public void removed() {
    }
}

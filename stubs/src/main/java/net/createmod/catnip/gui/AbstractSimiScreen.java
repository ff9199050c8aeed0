// Stand-in for Catnip's AbstractSimiScreen: a screen with a window of a set size, centred (plus an offset) in the game window.
package net.createmod.catnip.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiScreen extends Screen {
    protected int windowWidth;
    protected int windowHeight;
    protected int windowXOffset;
    protected int windowYOffset;
    protected int guiLeft;
    protected int guiTop;

    protected AbstractSimiScreen(final Component title) {
        super(title);
    }

    protected void setWindowSize(final int width, final int height) {
        windowWidth = width;
        windowHeight = height;
    }

    protected void setWindowOffset(final int xOffset, final int yOffset) {
        windowXOffset = xOffset;
        windowYOffset = yOffset;
    }

    /** Places the window: guiLeft and guiTop are its top left corner. */
    @Override
    protected void init() {
        super.init();
        guiLeft = (width - windowWidth) / 2 + windowXOffset;
        guiTop = (height - windowHeight) / 2 + windowYOffset;
    }

    /**
     * Nothing here calls renderWindow, unlike Catnip, whose render() draws it.
     */
    protected abstract void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks);
}

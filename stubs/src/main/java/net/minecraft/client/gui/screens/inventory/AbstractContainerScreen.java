// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, placed in the middle of the window.
package net.minecraft.client.gui.screens.inventory;

public abstract class AbstractContainerScreen<T> {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(final T menu) {
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    /** Opens the screen in a window of that size: the image is centred. */
    public void init(final int width, final int height) {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }
}

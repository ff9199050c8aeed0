// Stand-in for Minecraft's KeyMapping: a named key binding and whether it is held.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean isDown;

    public KeyMapping(final String name) {
        this.name = name;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Presses or releases the key (the game does it from keyboard and mouse input). */
    public void setDown(final boolean down) {
        this.isDown = down;
    }
}

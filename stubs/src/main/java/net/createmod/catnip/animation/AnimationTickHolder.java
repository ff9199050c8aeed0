// Stand-in for Catnip's AnimationTickHolder: the client's animation clock (no game loop here, so it moves only when
// tick() is called).
package net.createmod.catnip.animation;

public final class AnimationTickHolder {
    private static int ticks;

    private AnimationTickHolder() {
    }

    /** One client tick (the game calls this every client tick). */
    public static void tick() {
        ticks++;
    }

    /** The ticks so far plus the part of the current tick (0 here: frames are not drawn between ticks). */
    public static float getRenderTime() {
        return ticks;
    }
}

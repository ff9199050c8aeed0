// Stand-in for Minecraft's Camera: where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() {
        return position;
    }

    /** Moves the view (the game's is protected and follows the camera entity). */
    public void setPosition(final double x, final double y, final double z) {
        position = new Vec3(x, y, z);
    }
}

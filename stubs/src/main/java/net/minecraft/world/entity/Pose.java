// Stand-in for Minecraft's Pose: the posture of an entity.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    SLEEPING
}

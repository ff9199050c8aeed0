/*
 * Lets a block entity report its track point's offsets, slope and point types, and its wheel
 * radius. Of these, TrackBaseBlock reads only the radius, to scale rotation speed.
 */
package com.github.lantevo.trackwork.content.track;

import net.minecraft.world.phys.Vec3;

public interface ITrackPointProvider {
    float getPointDownwardOffset(float partialTicks);

    boolean isBeltLarge();

    float getPointHorizontalOffset();

    Vec3 getTrackPointSlope(float partialTicks);

    PointType getTrackPointType();

    PointType getNextPoint();

    float getWheelRadius();

    enum PointType {
        WRAP,
        GROUND,
        NONE
    }
}

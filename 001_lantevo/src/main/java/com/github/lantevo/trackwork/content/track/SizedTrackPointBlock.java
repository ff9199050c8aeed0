/*
 * Exposes a track point's wheel radius and downward offset; radii above 0.75 use the large belt.
 */
package com.github.lantevo.trackwork.content.track;

public interface SizedTrackPointBlock {
    float getTrackPointWheelRadius();

    float getTrackPointDownwardOffset();

    default boolean usesLargeTrackBelt() {
        return this.getTrackPointWheelRadius() > 0.75f;
    }
}

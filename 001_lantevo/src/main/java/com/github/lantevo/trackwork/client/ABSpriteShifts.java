/*
 * Holds the scrolling texture shift for tracks, pairing block/belt with block/belt_scroll under
 * the mod's path helper.
 */
package com.github.lantevo.trackwork.client;

import com.github.lantevo.core.AeronauticsBeyond;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SpriteShifter;

public final class ABSpriteShifts {
    public static final SpriteShiftEntry TRACK_BELT = shift("block/belt", "block/belt_scroll");

    private ABSpriteShifts() {
    }

    private static SpriteShiftEntry shift(String original, String target) {
        return SpriteShifter.get(AeronauticsBeyond.path(original), AeronauticsBeyond.path(target));
    }

    /**
     * Empty. Calling it forces class loading, so TRACK_BELT is built during client init rather
     * than on first use.
     */
    public static void init() {
    }
}

/*
 * Holds the partial models the block-entity renderers fetch through these constants. Each constant
 * is created once, when the class loads, from a path placed under "block/".
 */
package com.github.lantevo.trackwork.client;

import com.github.lantevo.core.AeronauticsBeyond;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

// The partial models the block-entity renderers draw.
public final class ABPartialModels {
    public static final PartialModel TRACK_WHEEL = block("track_wheel");
    public static final PartialModel SIMPLE_WHEEL = block("simple_wheel/wheel");
    public static final PartialModel OLEO_WHEEL = block("oleo_wheel/wheel");
    public static final PartialModel OLEO_STRUT = block("oleo_wheel/strut");
    public static final PartialModel HORN_BELL = block("horn/bell");
    public static final PartialModel TRACK_ADJUSTER_SHAFT = block("track_level_controller/shaft");

    private ABPartialModels() {
    }

    /**
     * Puts "block/" in front of the name, so "horn/bell" becomes "block/horn/bell" before
     * AeronauticsBeyond.path is applied to it.
     */
    private static PartialModel block(String path) {
        return PartialModel.of(AeronauticsBeyond.path("block/" + path));
    }

    /**
     * Calling it makes Java load the class, and loading the class creates every constant above.
     */
    public static void init() {
    }
}

/*
 * Block-state property with a single value, serialized as its constant name, "none".
 */
package com.github.lantevo.trackwork.content.track;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum TrackPart implements StringRepresentable {
    none;

    @Override
    public @NotNull String getSerializedName() {
        return name();
    }
}

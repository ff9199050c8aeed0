// Stand-in for Minecraft's SoundEvent: the id of a sound (nothing is played).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(final ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(final ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }
}

// Stand-in for Minecraft's AbstractTickableSoundInstance: a tickable sound whose fields the subclass sets.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements TickableSoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    private boolean stopped;

    /** The random picks among a sound's variants in the game; nothing is picked here. */
    protected AbstractTickableSoundInstance(final SoundEvent soundEvent, final SoundSource source, final RandomSource random) {
        this.location = soundEvent.getLocation();
        this.source = source;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    protected final void stop() {
        // Only the stopped flag is set here; Minecraft's stop also clears looping.
        stopped = true;
    }
}

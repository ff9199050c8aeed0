/*
 * Plays a looping horn sound centred on a block and holds it on a short lease. Each tick the lease
 * counts down, and the sound stops when the lease runs out. A caller keeps the sound going with
 * keepAlive, can change its pitch, and can stop it early with kill.
 */
package com.github.lantevo.trackwork.client;

import com.github.lantevo.trackwork.registry.ABSoundEvents;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;

// A looping horn at a block; it stops itself unless HornSoundHandler keeps it alive every tick.
public class HornSoundInstance extends AbstractTickableSoundInstance {
    /**
     * Starting at 2, tick counts 1, then 0, then -1, and the third tick stops the sound unless
     * keepAlive reset the count in between.
     */
    private static final int KEEP_ALIVE_TICKS = 2;

    private final int note;
    private int ticksLeft = KEEP_ALIVE_TICKS;

    public HornSoundInstance(int note, BlockPos pos) {
        super(ABSoundEvents.HORN.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.note = note;
        this.looping = true;
        // The added 0.5 moves the source from the block's corner to its centre.
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;
    }

    @Override
    public void tick() {
        if (--this.ticksLeft < 0) {
            this.stop();
        }
    }

    public void keepAlive() {
        this.ticksLeft = KEEP_ALIVE_TICKS;
    }

    public void kill() {
        this.stop();
    }

    public int getNote() {
        return this.note;
    }

    public void setHornPitch(float pitch) {
        this.pitch = pitch;
    }
}

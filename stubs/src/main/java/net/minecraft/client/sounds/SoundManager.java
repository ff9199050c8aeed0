// Stand-in for Minecraft's SoundManager: keeps the sounds playing (nothing is heard) and ticks the tickable ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();

    /** A stopped tickable sound does not start; a sound already playing is not added twice. */
    public void play(final SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped() || active.contains(sound)) {
            return;
        }
        active.add(sound);
    }

    /** Stand-in helper: the sounds playing, in the order they started. */
    public List<SoundInstance> getActiveSounds() {
        return List.copyOf(active);
    }

    /** One client tick: ticks each tickable sound, and drops those that stopped. Other sounds play until stopped. */
    public void tick() {
        for (final SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    active.remove(sound);
                }
            }
        }
    }
}

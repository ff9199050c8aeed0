/*
 * Keeps one client sound per powered horn, keyed by dimension and position in a static map. Each
 * tick call stops and forgets the horn's sound when it is unpowered. Otherwise it starts a fresh
 * instance when none exists, the current one has stopped or the note differs. It then keeps the
 * sound alive and sets its pitch from the note.
 */
package com.github.lantevo.trackwork.client;

import com.github.lantevo.trackwork.content.track.HornBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class HornSoundHandler {
    /**
     * Shared by all horns; an entry leaves only when a tick sees its horn unpowered.
     */
    private static final Map<HornKey, HornSoundInstance> ACTIVE_SOUNDS = new HashMap<>();

    private HornSoundHandler() {
    }

    public static void tick(HornBlockEntity horn) {
        Level level = horn.getLevel();
        if (level == null) return;

        HornKey key = new HornKey(level.dimension(), horn.getBlockPos());

        // The sound is removed before kill, so the map never keeps a dead instance for this key.
        if (!horn.getPowered()) {
            HornSoundInstance stopped = ACTIVE_SOUNDS.remove(key);
            if (stopped != null) {
                stopped.kill();
            }
            return;
        }

        HornSoundInstance sound = ACTIVE_SOUNDS.get(key);

        // Restart if stopped or note changed
        if (sound == null || sound.isStopped() || sound.getNote() != horn.getNote()) {
            sound = new HornSoundInstance(horn.getNote(), horn.getBlockPos());
            Minecraft.getInstance().getSoundManager().play(sound);
            ACTIVE_SOUNDS.put(key, sound);
        }

        sound.keepAlive();
        // Pitch is the note times 0.2, so note 5 gives 1.0.
        sound.setHornPitch(horn.getNote() * 0.2f);
    }

    private record HornKey(ResourceKey<Level> dimension, BlockPos pos) {
        private HornKey(final ResourceKey<Level> dimension, final BlockPos pos) {
            this.dimension = dimension;
            // immutable() fixes a possibly mutable position, so a later change cannot alter the
            // key's hash and strand the map entry.
            this.pos = pos.immutable();
        }
    }
}

// Stand-in for Create's AllSoundEvents: only the wrench rotate sound, played through the level.
package com.simibubi.create;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AllSoundEvents {
    // Create plays the wooden trapdoor sound at .25 volume, 1.25 pitch under this id.
    public static final SoundEntry WRENCH_ROTATE = new SoundEntry(
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", "wrench_rotate")), SoundSource.BLOCKS, .25f, 1.25f);

    private AllSoundEvents() {
    }

    public static final class SoundEntry {
        private final SoundEvent event;
        private final SoundSource category;
        private final float volume;
        private final float pitch;

        public SoundEntry(final SoundEvent event, final SoundSource category, final float volume, final float pitch) {
            this.event = event;
            this.category = category;
            this.volume = volume;
            this.pitch = pitch;
        }

        public void playOnServer(final Level level, final Vec3i pos, final float volume, final float pitch) {
            play(level, null, pos, volume, pitch);
        }

        public void play(final Level level, @Nullable final Player player, final Vec3i pos, final float volume, final float pitch) {
            level.playSound(player, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, event, category, this.volume * volume, this.pitch * pitch);
        }
    }
}

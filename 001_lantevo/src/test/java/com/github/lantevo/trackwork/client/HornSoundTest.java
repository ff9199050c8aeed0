/*
 * Powers a horn through redstone on the server and watches the client sound manager. Power starts
 * one sound at pitch 1.0, and nextNote replaces it with note 6 at pitch 1.2. Losing power stops
 * the sound, and a horn placed beside an already powered block sounds at once. Each check follows
 * one or more client steps, each a level tick and then a sound manager tick.
 */
package com.github.lantevo.trackwork.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lantevo.trackwork.content.track.HornBlockEntity;
import com.github.lantevo.trackwork.registry.ABBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class HornSoundTest {
    @Test
    void aHornPoweredOnTheServerPlaysItsNoteOnTheClientRestartsOnANewNoteAndStopsWhenUnpowered() {
        final ServerLevel server = Launcher.start(Dist.CLIENT).server().overworld();
        final ClientLevel level = Minecraft.getInstance().level;
        final SoundManager sounds = Minecraft.getInstance().getSoundManager();
        final BlockPos pos = new BlockPos(5, 70, 5);
        server.setBlockAndUpdate(pos, ABBlocks.HORN.getDefaultState());
        final HornBlockEntity horn = (HornBlockEntity) server.getBlockEntity(pos);

        // A powered block placed beside the horn tells it of the signal.
        final BlockPos west = pos.relative(Direction.WEST);
        // The signal is set before the stone goes in, so the update from placing the stone reaches
        // the horn with power already present.
        server.setSignal(west, 15);
        server.setBlockAndUpdate(west, Blocks.STONE.defaultBlockState());
        tick(level, sounds);
        assertEquals(1, sounds.getActiveSounds().size());
        final HornSoundInstance first = (HornSoundInstance) sounds.getActiveSounds().getFirst();
        assertEquals(1.0F, first.getPitch(), 1.0e-6F);

        // nextNote is called on the server block entity; three client steps pass before the check,
        // and then exactly one sound may be active.
        horn.nextNote();
        tick(level, sounds);
        tick(level, sounds);
        tick(level, sounds);
        assertEquals(1, sounds.getActiveSounds().size(), "the old note ran out once it was no longer kept alive");
        final HornSoundInstance second = (HornSoundInstance) sounds.getActiveSounds().getFirst();
        assertEquals(6, second.getNote());
        assertEquals(1.2F, second.getPitch(), 1.0e-6F);

        // Power is taken away both ways, the signal cleared and the block removed; one step must
        // then stop the second sound and empty the list.
        server.setSignal(west, 0);
        server.removeBlock(west, false);
        tick(level, sounds);
        assertTrue(second.isStopped());
        assertTrue(sounds.getActiveSounds().isEmpty());

        // A horn placed beside a block that already gives power sounds at once.
        server.removeBlock(pos, false);
        // The horn was removed first, so this placement is a fresh horn that finds the power
        // already next to it.
        server.setSignal(west, 15);
        server.setBlockAndUpdate(pos, ABBlocks.HORN.getDefaultState());
        tick(level, sounds);
        assertEquals(1, sounds.getActiveSounds().size());
    }

    /**
     * One client step: the level tick comes first, then the sound manager tick whose active list
     * the assertions read.
     */
    private static void tick(final ClientLevel level, final SoundManager sounds) {
        level.tick();
        sounds.tick();
    }
}

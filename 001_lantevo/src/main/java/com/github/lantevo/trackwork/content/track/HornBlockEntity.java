/*
 * Holds the horn's powered flag and its note. Both are saved and sent to clients through write and
 * read. On the server the setters mark the block as changed and send an update; on the client
 * every tick passes the block entity to HornSoundHandler.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.client.HornSoundHandler;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class HornBlockEntity extends SmartBlockEntity {
    /**
     * Notes run from 1 to 10 inclusive, and nextNote wraps around past the top.
     */
    private static final int MIN_NOTE = 1;
    private static final int MAX_NOTE = 10;

    private boolean powered;
    /**
     * A new horn starts on note 5, the same value read falls back to when a tag has no Note.
     */
    private int note = 5;

    public HornBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level != null && this.level.isClientSide) {
            // HornSoundHandler receives the block entity on every client tick, whether the horn is
            // powered or not.
            HornSoundHandler.tick(this);
        }
    }

    public boolean getPowered() {
        return this.powered;
    }

    public void setPowered(boolean powered) {
        // Writing only on a change avoids a save mark and a packet each time a neighbour update
        // reports the same power again.
        if (this.powered != powered) {
            this.powered = powered;
            this.setChanged();
            this.sendData();
        }
    }

    public int getNote() {
        return this.note;
    }

    public void nextNote() {
        // From 10 the next note is 1, and from 4 it is 5. Any value of 10 or more becomes 1 on the
        // next step.
        this.note = this.note >= MAX_NOTE ? MIN_NOTE : this.note + 1;
        this.setChanged();
        this.sendData();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putBoolean("Powered", this.powered);
        tag.putInt("Note", this.note);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        this.powered = tag.getBoolean("Powered");
        // A missing Note falls back to 5; a stored value is taken as it is.
        this.note = tag.contains("Note") ? tag.getInt("Note") : 5;
        super.read(tag, registries, clientPacket);
    }
}

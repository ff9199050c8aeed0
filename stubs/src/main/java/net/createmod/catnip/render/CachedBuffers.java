// Stand-in for Catnip's CachedBuffers: one SuperByteBuffer per model, block state and facing, made on first use and reused.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

public final class CachedBuffers {
    private record Key(@Nullable PartialModel partial, BlockState state, @Nullable Direction facing) {
    }

    private static final Map<Key, SuperByteBuffer> CACHE = new ConcurrentHashMap<>();

    private CachedBuffers() {
    }

    /** The block's own model. */
    public static SuperByteBuffer block(final BlockState state) {
        return get(new Key(null, state, null));
    }

    /** The partial model, for the block state, unturned. */
    public static SuperByteBuffer partial(final PartialModel partial, final BlockState state) {
        return get(new Key(partial, state, null));
    }

    /** The partial model, turned to face the state's FACING. */
    public static SuperByteBuffer partialFacing(final PartialModel partial, final BlockState state) {
        return partialFacing(partial, state, state.getValue(BlockStateProperties.FACING));
    }

    /** The partial model, turned to face the direction. */
    public static SuperByteBuffer partialFacing(final PartialModel partial, final BlockState state, final Direction facing) {
        return get(new Key(partial, state, facing));
    }

    private static SuperByteBuffer get(final Key key) {
        return CACHE.computeIfAbsent(key, k -> new SuperByteBuffer(k.partial(), k.state(), k.facing()));
    }
}

/*
 * Stress relay variant with a larger range and higher stress limits. It overrides the three limit
 * methods, so the base class's calculations use these values instead of its own constants. For
 * example, a full request of 32768 makes the sender ask for ceil(32768 * 36045 / 32768) = 36045.
 */
package dev.evmevia.content.stress;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AdvancedStressRelayBlockEntity extends StressRelayBlockEntity {
    /**
     * Relays farther apart than 60 blocks, a squared distance over 3600, generate no speed.
     */
    public static final int RANGE = 60;
    public static final int MAX_RECEIVED_STRESS = 32768;
    public static final int MAX_SENT_STRESS = 36045;

    public AdvancedStressRelayBlockEntity(
            BlockEntityType<?> type,
            BlockPos pos,
            BlockState state
    ) {
        super(type, pos, state);
    }

    @Override
    public int maxReceivedStress() {
        return MAX_RECEIVED_STRESS;
    }

    @Override
    public int maxSentStress() {
        return MAX_SENT_STRESS;
    }

    @Override
    public int getRange() {
        return RANGE;
    }
}

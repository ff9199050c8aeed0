// Stand-in for Create's BacktankRenderer: only the partial models a backtank is drawn with (its cogs and shaft), copper or netherite by its block.
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllBlocks;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Create's renderer, this class extends no block entity renderer, so nothing draws a placed
 * backtank through it.
 */
public class BacktankRenderer {
    private static final PartialModel COPPER_BACKTANK_COGS = partial("copper_backtank/cogs");
    private static final PartialModel COPPER_BACKTANK_SHAFT = partial("copper_backtank/shaft");
    private static final PartialModel NETHERITE_BACKTANK_COGS = partial("netherite_backtank/cogs");
    private static final PartialModel NETHERITE_BACKTANK_SHAFT = partial("netherite_backtank/shaft");

    public static PartialModel getCogsModel(final BlockState state) {
        if (AllBlocks.NETHERITE_BACKTANK.has(state)) {
            return NETHERITE_BACKTANK_COGS;
        }
        return COPPER_BACKTANK_COGS;
    }

    public static PartialModel getShaftModel(final BlockState state) {
        if (AllBlocks.NETHERITE_BACKTANK.has(state)) {
            return NETHERITE_BACKTANK_SHAFT;
        }
        return COPPER_BACKTANK_SHAFT;
    }

    private static PartialModel partial(final String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/" + path));
    }
}

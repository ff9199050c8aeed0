/*
 * Adds a scale control row to the blueprint tool's sub-level detail dialog. The row from
 * ScaleWidgets.scaleRow, keyed by the entry's uuid and using the CHAIN scope, is appended to the
 * column that commandColumn returns. The plugin applies this only when the blueprint tool mod is
 * present.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelEntry;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.client.ScaleWidgets;
import net.daldetor.aeronautics.scaling.scale.ScaleScope;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.rew1nd.sableschematicapi.tool.ui.sublevel.BlueprintToolSubLevelDetailDialog",
        remap = false)
public class SubLevelDetailDialogMixin {
    @Inject(method = "commandColumn", at = @At("RETURN"), remap = false)
    private void sableAeronauticsScaling$appendScaleRow(final BlueprintToolSubLevelEntry entry,
                                                        final CallbackInfoReturnable<UIElement> callback) {
        try {
            final UIElement column = callback.getReturnValue();
            // Nothing is added when either the column or the entry is null.
            if (column == null || entry == null) {
                return;
            }
            column.addChild(ScaleWidgets.scaleRow(entry.uuid(), ScaleWidgets.DETAIL_ROW_WIDTH, ScaleScope.CHAIN));
        } catch (final Throwable failure) {
            SableAeronauticsScaling.LOGGER.warn(
                    "[SableAeronauticsScaling] Failed to append scale row to sub-level detail panel",
                    failure);
        }
    }
}

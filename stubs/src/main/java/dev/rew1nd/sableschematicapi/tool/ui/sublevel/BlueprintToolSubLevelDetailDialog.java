// Stand-in for Sable Schematic API's BlueprintToolSubLevelDetailDialog: a listed sub-level's detail dialog, holding its command column.
package dev.rew1nd.sableschematicapi.tool.ui.sublevel;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;

import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelEntry;
import dev.rew1nd.sableschematicapi.tool.ui.BlueprintToolUiKit;

import net.minecraft.network.chat.Component;

public class BlueprintToolSubLevelDetailDialog extends UIElement {
    public BlueprintToolSubLevelDetailDialog(final BlueprintToolSubLevelEntry entry) {
        setId("sable_schematic_api_sublevel_detail");
        addChild(commandColumn(entry));
    }

    /** The column of commands for the sub-level, headed by its name. */
    private UIElement commandColumn(final BlueprintToolSubLevelEntry entry) {
        final UIElement column = new UIElement();
        column.setId("sable_schematic_api_sublevel_commands");
        column.addChild(BlueprintToolUiKit.bareLabel(Horizontal.LEFT).setText(Component.literal(entry.displayName())));
        return column;
    }
}

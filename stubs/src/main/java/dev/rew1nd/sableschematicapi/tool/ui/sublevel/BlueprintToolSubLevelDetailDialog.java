// Stand-in for Sable Schematic API's BlueprintToolSubLevelDetailDialog: the detail panel of one sub-level, holding its command column.
package dev.rew1nd.sableschematicapi.tool.ui.sublevel;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelEntry;
import dev.vfyjxf.taffy.style.FlexDirection;

public class BlueprintToolSubLevelDetailDialog extends UIElement {
    public static final String COMMAND_COLUMN_ID = "sable_schematic_api_detail_commands";

    private final BlueprintToolSubLevelEntry entry;

    public BlueprintToolSubLevelDetailDialog(final BlueprintToolSubLevelEntry entry) {
        this.entry = entry;
        setId("sable_schematic_api_detail_" + entry.shortUuid());
        addChild(commandColumn(entry));
    }

    public BlueprintToolSubLevelEntry getEntry() {
        return entry;
    }

    /** The column of commands for the entry (a mixin appends to it at RETURN). */
    public UIElement commandColumn(final BlueprintToolSubLevelEntry entry) {
        final UIElement column = new UIElement();
        column.setId(COMMAND_COLUMN_ID);
        column.layout(layout -> layout.heightAuto().flexDirection(FlexDirection.COLUMN).gapAll(2.0F));
        return column;
    }
}

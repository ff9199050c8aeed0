/*
 * Builds the blueprint tool's scaling page as a fixed 360 by 224 column: a mode header, a toolbar
 * with refresh and sort controls, a hint line, and a ListPanel. The panel checks the client
 * session's sub-level revision on each screen tick. Whenever that revision differs from the one
 * last drawn, it rebuilds a scroller of groups, each listing its member contraptions with a title
 * and a ScaleWidgets scale row. The nearby list and the sort order come from the session, and
 * scale values come from ScaleValueCache through those rows.
 */
package net.daldetor.aeronautics.scaling.client;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ScrollerView;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.utils.UIElementProvider;

import dev.rew1nd.sableschematicapi.tool.client.session.BlueprintToolClientSession;
import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelEntry;
import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelGroup;
import dev.rew1nd.sableschematicapi.tool.client.sublevel.BlueprintToolSubLevelSortMode;
import dev.rew1nd.sableschematicapi.tool.ui.BlueprintToolUiKit;
import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.daldetor.aeronautics.scaling.scale.ScaleScope;

/**
 * The "Structure Scaling" blueprint-tool page: a header, refresh + sort controls, and a
 * scrollable list of the contraptions nearby with full scale widgets each.
 */
public final class ScalePage {
    /**
     * Toolbar children and the hint line are drawn 2 units shorter than this, at 16.
     */
    private static final float TOOLBAR_HEIGHT = 18.0F;
    private static final float REFRESH_WIDTH = 56.0F;

    private ScalePage() {
    }

    public static UIElement create(Player player) {
        UIElement page = new UIElement();
        page.setId("sable_scale_ui_page");
        page.layout(layout -> layout
                .width(pageWidth())
                .height(pageHeight())
                .flexDirection(FlexDirection.COLUMN)
                .gapAll(4.0F));
        page.addChild(BlueprintToolUiKit.modeHeader(Component.translatable("sable_aeronautics_scaling.mode")));

        UIElement toolbar = new UIElement();
        toolbar.setId("sable_scale_ui_toolbar");
        toolbar.layout(layout -> layout
                .width(pageWidth())
                .height(TOOLBAR_HEIGHT)
                .flexDirection(FlexDirection.ROW)
                .gapAll(4.0F));

        Button refresh = BlueprintToolUiKit.textButton(Component.translatable("sable_aeronautics_scaling.ui.refresh"));
        refresh.layout(layout -> layout.width(REFRESH_WIDTH).height(TOOLBAR_HEIGHT - 2.0F));
        refresh.setOnClick(event -> {
            // Refresh both caches: nearby contraptions and their server-side scales.
            BlueprintToolClientSession.requestSubLevelRefresh();
            ScaleActions.refresh();
        });

        // Toolbar widths add up to the page: refresh 56, gap 4, sort 300, for 360 in all.
        Selector<BlueprintToolSubLevelSortMode> sort = new Selector<>();
        sort.setId("sable_scale_ui_sort");
        // Every sort mode is offered, each labelled through sortText.
        sort.setCandidates(List.of(BlueprintToolSubLevelSortMode.values()));
        sort.setCandidateUIProvider(UIElementProvider.text(ScalePage::sortText));
        sort.setSelected(BlueprintToolClientSession.subLevelSortMode());
        // Picking a mode writes it straight to the session; ListPanel only redraws when the
        // session's revision changes.
        sort.setOnValueChanged(BlueprintToolClientSession::setSubLevelSortMode);
        sort.layout(layout -> layout.width(300.0F).height(TOOLBAR_HEIGHT - 2.0F));

        toolbar.addChildren(refresh, sort);
        page.addChild(toolbar);

        Label hint = BlueprintToolUiKit.bareLabel(Horizontal.LEFT);
        hint.setText(Component.translatable("sable_aeronautics_scaling.ui.hint"));
        hint.layout(layout -> layout.width(pageWidth()).height(TOOLBAR_HEIGHT - 2.0F));
        page.addChild(hint);

        page.addChild(new ListPanel());
        return page;
    }

    private static Component sortText(BlueprintToolSubLevelSortMode mode) {
        // A null candidate falls back to NAME_DESC, so the selector always has a label to show.
        BlueprintToolSubLevelSortMode safeMode = mode == null ? BlueprintToolSubLevelSortMode.NAME_DESC : mode;
        return BlueprintToolUiKit.tr(safeMode.translationKey());
    }

    private static float pageWidth() {
        return 360.0F;
    }

    private static float pageHeight() {
        return 224.0F;
    }

    /** Scrollable list of nearby contraptions; rebuilds when the session list revision changes. */
    public static final class ListPanel extends UIElement {
        /**
         * Starts at Integer.MIN_VALUE so the first screenTick sees a different revision and builds
         * the list, unless the session revision is itself that value.
         */
        private int renderedRevision = Integer.MIN_VALUE;

        public ListPanel() {
            setId("sable_scale_ui_list");
            layout(layout -> layout
                    .width(pageWidth())
                    .height(144.0F)
                    .flexDirection(FlexDirection.COLUMN)
                    .gapAll(4.0F));
        }

        @Override
        public void screenTick() {
            super.screenTick();
            // Only a revision change triggers a rebuild; list changes that leave the revision
            // untouched are not shown until the next change.
            if (BlueprintToolClientSession.subLevelRevision() != renderedRevision) {
                renderedRevision = BlueprintToolClientSession.subLevelRevision();
                rebuild();
            }
        }

        private void rebuild() {
            // Old children are dropped first so each rebuild holds exactly one scroller.
            clearAllChildren();
            ScrollerView scroller = new ScrollerView();
            scroller.setId("sable_scale_ui_scroller");
            scroller.layout(layout -> layout
                    .width(pageWidth())
                    .height(144.0F));

            List<BlueprintToolSubLevelGroup> groups = BlueprintToolClientSession.subLevelGroups();
            // With no groups, a single placeholder label keeps the scroller from being blank.
            if (groups.isEmpty()) {
                Label empty = BlueprintToolUiKit.bareLabel(Horizontal.LEFT);
                empty.setText(Component.translatable("sable_aeronautics_scaling.ui.empty"));
                empty.layout(layout -> layout.width(pageWidth() - 12.0F).height(16.0F));
                scroller.addScrollViewChild(empty);
            } else {
                for (BlueprintToolSubLevelGroup group : groups) {
                    scroller.addScrollViewChild(groupBlock(group));
                }
            }
            addChild(scroller);
        }

        private UIElement groupBlock(BlueprintToolSubLevelGroup group) {
            UIElement block = new UIElement();
            // Ids embed the representative UUID here and the short UUID for entries, so sibling
            // blocks get distinct ids.
            block.setId("sable_scale_ui_group_" + group.representativeId());
            // Block width 348 minus 3 padding on each side leaves 342, the pageWidth() - 18 used
            // by the header and every entry.
            block.layout(layout -> layout
                    .width(pageWidth() - 12.0F)
                    .heightAuto()
                    .paddingAll(3.0F)
                    .flexDirection(FlexDirection.COLUMN)
                    .gapAll(2.0F));
            block.style(style -> style.backgroundTexture(BlueprintToolUiKit.groupTexture()));

            Label header = BlueprintToolUiKit.bareLabel(Horizontal.LEFT);
            // Member count, distance label and representative id fill the blueprint tool's own
            // group header translation.
            header.setText(BlueprintToolUiKit.tr("ui.sublevel_group_header",
                    group.members().size(), group.distanceLabel(), group.representativeId()));
            header.layout(layout -> layout.width(pageWidth() - 18.0F).height(16.0F));
            header.style(style -> style.backgroundTexture(BlueprintToolUiKit.groupHeaderTexture())
                    .overflowVisible(false));
            block.addChild(header);

            for (BlueprintToolSubLevelEntry entry : group.members()) {
                block.addChild(entryBlock(entry));
            }
            return block;
        }

        private UIElement entryBlock(BlueprintToolSubLevelEntry entry) {
            UIElement block = new UIElement();
            block.setId("sable_scale_ui_entry_" + entry.shortUuid());
            block.layout(layout -> layout
                    .width(pageWidth() - 18.0F)
                    .heightAuto()
                    .flexDirection(FlexDirection.COLUMN)
                    .gapAll(2.0F));

            Label title = BlueprintToolUiKit.bareLabel(Horizontal.LEFT);
            // The title joins display name, short UUID and distance with two spaces between them.
            title.setText(Component.literal(entry.displayName() + "  " + entry.shortUuid() + "  " + entry.distanceLabel()));
            title.layout(layout -> layout.width(pageWidth() - 18.0F).height(16.0F));

            // Rows here pass INDEPENDENT scope, which also picks the single-structure caption,
            // whereas the shorter ScaleWidgets overloads default to CHAIN.
            block.addChildren(
                    title,
                    ScaleWidgets.scaleRow(entry.uuid(), pageWidth() - 18.0F, ScaleScope.INDEPENDENT)
            );
            return block;
        }
    }
}

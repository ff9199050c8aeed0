/*
 * Builds one scale control bound to a sub-level UUID. It is a column of two rows: caption, minus,
 * value, plus and reset, then six preset buttons. Every button routes through ScaleActions with
 * the row's scope. The value label is given a supplier that reads ScaleValueCache and formats it
 * through describe.
 */
package net.daldetor.aeronautics.scaling.client;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;

import dev.rew1nd.sableschematicapi.tool.ui.BlueprintToolUiKit;
import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.daldetor.aeronautics.scaling.scale.ScaleMath;
import net.daldetor.aeronautics.scaling.scale.ScaleScope;
import net.daldetor.aeronautics.scaling.scale.ScaleValueCache;

/**
 * The scale widget: caption, displayed value, the [+]/[-] buttons, a reset button, and
 * multiple-based shrink/enlarge presets.
 */
public final class ScaleWidgets {
    /**
     * Default width when no width is passed; ScalePage passes its own 342 instead.
     */
    public static final float DETAIL_ROW_WIDTH = 344.0F;
    public static final float ROW_HEIGHT = 18.0F;

    private static final String ENLARGE_KEY = "sable_aeronautics_scaling.ui.enlarge";
    private static final String SHRINK_KEY = "sable_aeronautics_scaling.ui.shrink";
    private static final String ORIGINAL_KEY = "sable_aeronautics_scaling.ui.original";

    /** Shrink presets, applied as 1/N. */
    private static final double[] SHRINK_PRESETS = new double[]{2.0D, 4.0D, 8.0D};

    /** Enlarge presets, smallest first. */
    private static final double[] ENLARGE_PRESETS = new double[]{2.0D, 4.0D, 8.0D};

    /**
     * The main row needs 30 + 14 + 62 + 14 + 34 = 154 plus four 2-unit gaps, 162 in all. The
     * preset row needs six 50-wide buttons and five gaps, 310. Both fit the 342 width the page
     * uses.
     */
    private static final float CAPTION_WIDTH = 30.0F;
    private static final float STEP_BUTTON_WIDTH = 14.0F;
    private static final float VALUE_WIDTH = 62.0F;
    private static final float QUICK_WIDTH = 50.0F;
    private static final float RESET_WIDTH = 34.0F;
    private static final float GAP = 2.0F;

    private ScaleWidgets() {
    }

    /** Full-width scale row bound to a contraption; reads the live value from {@link ScaleValueCache}. */
    public static UIElement scaleRow(UUID subLevelId) {
        // Both shorter overloads end in the three-argument form with CHAIN scope.
        return scaleRow(subLevelId, DETAIL_ROW_WIDTH);
    }

    public static UIElement scaleRow(UUID subLevelId, float width) {
        return scaleRow(subLevelId, width, ScaleScope.CHAIN);
    }

    /** Scale row whose actions use the given scope (chain by default). */
    public static UIElement scaleRow(UUID subLevelId, float width, ScaleScope scope) {
        UIElement block = new UIElement();
        block.setId("sable_scale_ui_row");
        block.layout(layout -> layout.width(width).heightAuto().flexDirection(FlexDirection.COLUMN).gapAll(GAP));
        block.style(style -> style.backgroundTexture(BlueprintToolUiKit.displayTexture()));

        // Main row: [caption] [-] [value] [+] [reset]
        UIElement controls = new UIElement();
        controls.setId("sable_scale_ui_controls");
        controls.layout(layout -> layout.width(width).height(ROW_HEIGHT)
                .flexDirection(FlexDirection.ROW).alignItems(AlignItems.CENTER).gapAll(GAP));

        Label caption = BlueprintToolUiKit.bareLabel(Horizontal.LEFT);
        // INDEPENDENT picks the single-structure caption; every other scope uses the general one.
        caption.setText(Component.translatable(scope == ScaleScope.INDEPENDENT
                ? "sable_aeronautics_scaling.ui.scale.single"
                : "sable_aeronautics_scaling.ui.scale"));
        caption.layout(layout -> layout.width(CAPTION_WIDTH).height(ROW_HEIGHT - 2.0F));

        Button minus = BlueprintToolUiKit.textButton(Component.literal("-"));
        minus.layout(layout -> layout.width(STEP_BUTTON_WIDTH).height(ROW_HEIGHT - 2.0F));
        // Steps go through ScaleActions.step, which starts from the cached value and clamps the
        // result.
        minus.setOnClick(event -> ScaleActions.step(subLevelId, -1, scope));

        // The label receives a supplier rather than fixed text, reading the cached value each time
        // it is called.
        Label value = BlueprintToolUiKit.boundLabel(() -> describe(ScaleValueCache.get(subLevelId)));
        value.layout(layout -> layout.width(VALUE_WIDTH).height(ROW_HEIGHT - 2.0F));

        Button plus = BlueprintToolUiKit.textButton(Component.literal("+"));
        plus.layout(layout -> layout.width(STEP_BUTTON_WIDTH).height(ROW_HEIGHT - 2.0F));
        plus.setOnClick(event -> ScaleActions.step(subLevelId, 1, scope));

        Button reset = BlueprintToolUiKit.textButton(Component.translatable("sable_aeronautics_scaling.ui.reset"));
        reset.layout(layout -> layout.width(RESET_WIDTH).height(ROW_HEIGHT - 2.0F));
        // Reset targets 1.0, the unscaled size, with the same scope as the other buttons.
        reset.setOnClick(event -> ScaleActions.set(subLevelId, 1.0D, scope));

        controls.addChildren(caption, minus, value, plus, reset);
        block.addChild(controls);

        // Presets: shrink to 1/N, then enlarge to N
        UIElement presets = new UIElement();
        presets.setId("sable_scale_ui_presets");
        presets.layout(layout -> layout.width(width).height(ROW_HEIGHT)
                .flexDirection(FlexDirection.ROW).alignItems(AlignItems.CENTER).gapAll(GAP));
        // Shrink presets target 1/N (0.5, 0.25 and 0.125) but are labelled with N; enlarge presets
        // target N itself (2, 4 and 8). Both go through ScaleActions.set, so the result is
        // clamped.
        for (double times : SHRINK_PRESETS) {
            presetButton(presets, subLevelId, scope, SHRINK_KEY, times, 1.0D / times);
        }
        for (double times : ENLARGE_PRESETS) {
            presetButton(presets, subLevelId, scope, ENLARGE_KEY, times, times);
        }
        block.addChild(presets);

        return block;
    }

    private static Component describe(double value) {
        // The shown multiple comes from ScaleMath.multiple; when ScaleMath.same finds it equal to
        // 1, the original label replaces a ratio.
        double times = ScaleMath.multiple(value);
        if (ScaleMath.same(times, 1.0D)) {
            return Component.translatable(ORIGINAL_KEY);
        }
        // Direction is chosen from the raw value, not the multiple: above 1.0 reads as enlarge,
        // anything else as shrink.
        return Component.translatable(value > 1.0D ? ENLARGE_KEY : SHRINK_KEY, ScaleMath.formatShort(times));
    }

    private static void presetButton(UIElement row, UUID subLevelId, ScaleScope scope, String labelKey, double times, double targetScale) {
        Button button = BlueprintToolUiKit.textButton(Component.translatable(labelKey, ScaleMath.formatShort(times)));
        button.layout(layout -> layout.width(QUICK_WIDTH).height(ROW_HEIGHT - 2.0F));
        // targetScale is captured per button, so each preset always requests the same fixed scale.
        button.setOnClick(event -> ScaleActions.set(subLevelId, targetScale, scope));
        row.addChild(button);
    }
}

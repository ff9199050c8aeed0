// Stand-in for Sable Schematic API's BlueprintToolUiKit: makes the tool's labels, buttons and texture handles.
package dev.rew1nd.sableschematicapi.tool.ui;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class BlueprintToolUiKit {
    public static final String MODE_HEADER_ID = "sable_schematic_api_mode_header";

    private static final IGuiTexture GROUP = new KitTexture("group");
    private static final IGuiTexture GROUP_HEADER = new KitTexture("group_header");
    private static final IGuiTexture DISPLAY = new KitTexture("display");

    private BlueprintToolUiKit() {
    }

    /** A header element holding one Label with the given text. */
    public static UIElement modeHeader(final Component title) {
        final UIElement header = new UIElement();
        header.setId(MODE_HEADER_ID);
        header.addChild(bareLabel(Horizontal.LEFT).setText(title));
        return header;
    }

    public static Button textButton(final Component text) {
        return new Button().setText(text);
    }

    public static Label bareLabel(final Horizontal alignment) {
        return new Label().setHorizontalAlignment(alignment);
    }

    /** A label whose text is read from the supplier each time. */
    public static Label boundLabel(final Supplier<Component> text) {
        final Label label = bareLabel(Horizontal.LEFT);
        label.setTextSupplier(text);
        return label;
    }

    public static Component tr(final String key, final Object... args) {
        return Component.translatable("sable_schematic_api." + key, args);
    }

    public static IGuiTexture groupTexture() {
        return GROUP;
    }

    public static IGuiTexture groupHeaderTexture() {
        return GROUP_HEADER;
    }

    public static IGuiTexture displayTexture() {
        return DISPLAY;
    }

    /** A named texture handle of the kit. */
    public record KitTexture(String name) implements IGuiTexture {
    }
}

// Stand-in for LowDragLib2's Label: keeps a fixed text or a text supplier.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class Label extends UIElement {
    private Component text;
    private Supplier<Component> textSupplier;
    private Horizontal horizontalAlignment = Horizontal.LEFT;

    public Label() {
    }

    /** Sets a fixed text; drops any supplier binding. */
    public Label setText(final Component text) {
        this.text = text;
        this.textSupplier = null;
        return this;
    }

    /** Binds the text to a supplier, read each time the text is asked for. */
    public Label setTextSupplier(final Supplier<Component> textSupplier) {
        this.textSupplier = textSupplier;
        return this;
    }

    /** The fixed text, or the supplier's text now when bound. */
    public Component getText() {
        return textSupplier != null ? textSupplier.get() : text;
    }

    public Label setHorizontalAlignment(final Horizontal horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        return this;
    }
}

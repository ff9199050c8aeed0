// Stand-in for LowDragLib2's Button: keeps its text and click handler.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.event.UIEvent;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Button extends UIElement {
    private Component text;
    private Consumer<UIEvent> onClick;

    public Button() {
    }

    public Button setText(final Component text) {
        this.text = text;
        return this;
    }

    public Component getText() {
        return text;
    }

    /** What a click does: runs the click handler. */
    public void click() {
        if (onClick != null) {
            onClick.accept(new UIEvent());
        }
    }

    public Button setOnClick(final Consumer<UIEvent> onClick) {
        this.onClick = onClick;
        return this;
    }
}

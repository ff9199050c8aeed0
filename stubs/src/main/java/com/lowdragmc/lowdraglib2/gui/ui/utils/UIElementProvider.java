// Stand-in for LowDragLib2's UIElementProvider: builds an element for a value.
package com.lowdragmc.lowdraglib2.gui.ui.utils;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface UIElementProvider<T> {
    UIElement createUI(T value);

    /** A provider making a Label whose text is the function's result. */
    static <T> UIElementProvider<T> text(final Function<T, Component> text) {
        return value -> new Label().setText(text.apply(value));
    }
}

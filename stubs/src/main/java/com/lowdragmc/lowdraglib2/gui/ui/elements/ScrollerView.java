// Stand-in for LowDragLib2's ScrollerView: scrolled children go into an inner view element; nothing scrolls.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class ScrollerView extends UIElement {
    private final UIElement viewContainer = new UIElement();

    public ScrollerView() {
        addChild(viewContainer);
    }

    public ScrollerView addScrollViewChild(final UIElement child) {
        viewContainer.addChild(child);
        return this;
    }
}

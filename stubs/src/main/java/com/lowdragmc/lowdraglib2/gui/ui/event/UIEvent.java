// Stand-in for LowDragLib2's UI event: says which element it happened on.
package com.lowdragmc.lowdraglib2.gui.ui.event;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class UIEvent {
    private final UIElement target;

    public UIEvent(final UIElement target) {
        this.target = target;
    }

    public UIElement getTarget() {
        return target;
    }
}

// Stand-in for LowDragLib2's Selector: keeps candidates and the selected one, shown as a child built by the candidate provider.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.utils.UIElementProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Selector<T> extends UIElement {
    private final List<T> candidates = new ArrayList<>();
    private UIElementProvider<T> candidateUIProvider;
    private T selected;
    private Consumer<T> onValueChanged;
    private UIElement display;

    public Selector() {
    }

    public Selector<T> setCandidates(final List<T> values) {
        candidates.clear();
        candidates.addAll(values);
        return this;
    }

    public Selector<T> setCandidateUIProvider(final UIElementProvider<T> provider) {
        this.candidateUIProvider = provider;
        refreshDisplay();
        return this;
    }

    /** Sets the selected value without firing the listener. */
    public Selector<T> setSelected(final T value) {
        this.selected = value;
        refreshDisplay();
        return this;
    }

    /**
     * The listener is only kept: nothing in this stub calls it, while the library's Selector calls
     * it when the user picks a candidate.
     */
    public Selector<T> setOnValueChanged(final Consumer<T> listener) {
        this.onValueChanged = listener;
        return this;
    }

    private void refreshDisplay() {
        if (display != null) {
            removeChild(display);
            display = null;
        }
        if (candidateUIProvider != null && selected != null) {
            display = candidateUIProvider.createUI(selected);
            addChild(display);
        }
    }
}

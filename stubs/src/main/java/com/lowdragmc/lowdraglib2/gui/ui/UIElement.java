// Stand-in for LowDragLib2's UIElement: keeps its id, element tree, layout and style values; nothing is drawn.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class UIElement {
    private String id;
    private UIElement parent;
    private final List<UIElement> children = new ArrayList<>();
    private final Layout layout = new Layout();
    private final Style style = new Style();

    public UIElement() {
    }

    public UIElement setId(final String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public List<UIElement> getChildren() {
        return List.copyOf(children);
    }

    public UIElement addChild(final UIElement child) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        children.add(child);
        return this;
    }

    public UIElement addChildren(final UIElement... added) {
        for (final UIElement child : added) {
            addChild(child);
        }
        return this;
    }

    public boolean removeChild(final UIElement child) {
        if (children.remove(child)) {
            child.parent = null;
            return true;
        }
        return false;
    }

    public UIElement clearAllChildren() {
        for (final UIElement child : children) {
            child.parent = null;
        }
        children.clear();
        return this;
    }

    public UIElement layout(final Consumer<Layout> setup) {
        setup.accept(layout);
        return this;
    }

    public UIElement style(final Consumer<Style> setup) {
        setup.accept(style);
        return this;
    }

    /** One screen tick: ticks the children (a copy, so a child may rebuild the tree). */
    public void screenTick() {
        for (final UIElement child : List.copyOf(children)) {
            child.screenTick();
        }
    }

    /** Layout values, set through chained setters. A null width or height is unset. */
    public static final class Layout {
        private Float width;
        private Float height;
        private boolean heightAuto;
        private FlexDirection flexDirection;
        private float gap;
        private float padding;
        private AlignItems alignItems;

        public Layout width(final float value) {
            width = value;
            return this;
        }

        public Layout height(final float value) {
            height = value;
            heightAuto = false;
            return this;
        }

        public Layout heightAuto() {
            height = null;
            heightAuto = true;
            return this;
        }

        public Layout flexDirection(final FlexDirection value) {
            flexDirection = value;
            return this;
        }

        public Layout gapAll(final float value) {
            gap = value;
            return this;
        }

        public Layout paddingAll(final float value) {
            padding = value;
            return this;
        }

        public Layout alignItems(final AlignItems value) {
            alignItems = value;
            return this;
        }
    }

    /** Style values, set through chained setters. */
    public static final class Style {
        private IGuiTexture backgroundTexture;
        private boolean overflowVisible = true;

        public Style backgroundTexture(final IGuiTexture value) {
            backgroundTexture = value;
            return this;
        }

        public Style overflowVisible(final boolean value) {
            overflowVisible = value;
            return this;
        }
    }
}

// Stand-in for LowDragLib2's UIElement: keeps its id, element tree, layout and style values; nothing is drawn.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.ArrayList;
import java.util.Collections;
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

    public UIElement getParent() {
        return parent;
    }

    public List<UIElement> getChildren() {
        return Collections.unmodifiableList(children);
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

    public Layout getLayout() {
        return layout;
    }

    public UIElement style(final Consumer<Style> setup) {
        setup.accept(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    /** One screen tick: ticks the children (a copy, so a child may rebuild the tree). */
    public void screenTick() {
        for (final UIElement child : List.copyOf(children)) {
            child.screenTick();
        }
    }

    /** The first descendant (depth first, not this element) with the given id, or null. */
    public UIElement findById(final String wanted) {
        final List<UIElement> found = findAllById(wanted);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every descendant with the given id, depth first. */
    public List<UIElement> findAllById(final String wanted) {
        final List<UIElement> found = new ArrayList<>();
        for (final UIElement element : findAll(UIElement.class)) {
            if (wanted.equals(element.getId())) {
                found.add(element);
            }
        }
        return found;
    }

    /** Every descendant of the given type, depth first. */
    public <T extends UIElement> List<T> findAll(final Class<T> type) {
        final List<T> found = new ArrayList<>();
        collect(type, found);
        return found;
    }

    private <T extends UIElement> void collect(final Class<T> type, final List<T> found) {
        for (final UIElement child : children) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            child.collect(type, found);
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

        public Float getWidth() {
            return width;
        }

        public Float getHeight() {
            return height;
        }

        public boolean isHeightAuto() {
            return heightAuto;
        }

        public FlexDirection getFlexDirection() {
            return flexDirection;
        }

        public float getGap() {
            return gap;
        }

        public float getPadding() {
            return padding;
        }

        public AlignItems getAlignItems() {
            return alignItems;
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

        public IGuiTexture getBackgroundTexture() {
            return backgroundTexture;
        }

        public boolean isOverflowVisible() {
            return overflowVisible;
        }
    }
}

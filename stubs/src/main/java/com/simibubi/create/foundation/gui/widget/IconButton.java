// Stand-in for Create's IconButton: an 18 x 18 button showing an icon, green when chosen, running its callback when clicked.
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * An 18 x 18 button that runs its callback, if set, when clicked; unlike Create's, this stub draws
 * no icon, green background or tooltip.
 */
public class IconButton extends AbstractWidget {
    public boolean green;
    private final ScreenElement icon;
    private final List<Component> toolTip = new ArrayList<>();
    @Nullable
    private Runnable callback;

    public IconButton(final int x, final int y, final ScreenElement icon) {
        super(x, y, 18, 18, Component.literal(""));
        this.icon = icon;
    }

    public IconButton withCallback(final Runnable callback) {
        this.callback = callback;
        return this;
    }

    public void setToolTip(final Component text) {
        toolTip.clear();
        toolTip.add(text);
    }

    @Override
    public void onClick(final double mouseX, final double mouseY) {
        if (callback != null) {
            callback.run();
        }
    }
}

// Stand-in for Create's AllIcons: 16 x 16 icons of Create's icon atlas, each at its own cell.
package com.simibubi.create.foundation.gui;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons implements ScreenElement {
    public static final ResourceLocation ICON_ATLAS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");
    private static int nextCell;

    public static final AllIcons I_CONFIRM = new AllIcons();
    public static final AllIcons I_FLIP = new AllIcons();

    private final int iconX;
    private final int iconY;

    /** The next free cell of the 256 x 256 atlas, row by row. */
    private AllIcons() {
        final int cell = nextCell++;
        this.iconX = cell % 16 * 16;
        this.iconY = cell / 16 * 16;
    }

    @Override
    public void render(final GuiGraphics graphics, final int x, final int y) {
        graphics.blit(ICON_ATLAS, x, y, iconX, iconY, 16, 16, 256, 256);
    }
}

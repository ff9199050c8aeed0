// Stand-in for Create's AllGuiTextures: parts of Create's GUI textures (texture, corner and size), drawn as screen backgrounds.
package com.simibubi.create.foundation.gui;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures implements ScreenElement {
    THRESHOLD_SWITCH("threshold_switch", 0, 0, 182, 103),
    STATION_ASSEMBLING("assemble", 0, 0, 200, 178);

    public final ResourceLocation location;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    AllGuiTextures(final String texture, final int startX, final int startY, final int width, final int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + texture + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void render(final GuiGraphics graphics, final int x, final int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}

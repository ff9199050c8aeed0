// Stand-in for LowDragLib2's Icons: an icon is a texture handle keeping its resource location.
package com.lowdragmc.lowdraglib2.gui.texture;

import net.minecraft.resources.ResourceLocation;

public final class Icons {
    private Icons() {
    }

    /** The icon texture at {@code <namespace>:textures/gui/icon/<path>.png}. */
    public static IGuiTexture icon(final String namespace, final String path) {
        return new IconTexture(ResourceLocation.fromNamespaceAndPath(namespace, "textures/gui/icon/" + path + ".png"));
    }

    public record IconTexture(ResourceLocation location) implements IGuiTexture {
    }
}

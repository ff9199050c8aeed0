// Stand-in for LowDragLib2's IGuiTexture: a texture handle; nothing is drawn.
package com.lowdragmc.lowdraglib2.gui.texture;

public interface IGuiTexture {
}

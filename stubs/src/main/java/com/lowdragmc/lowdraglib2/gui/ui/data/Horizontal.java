// Stand-in for LowDragLib2's Horizontal: a horizontal alignment.
package com.lowdragmc.lowdraglib2.gui.ui.data;

public enum Horizontal {
    LEFT
}

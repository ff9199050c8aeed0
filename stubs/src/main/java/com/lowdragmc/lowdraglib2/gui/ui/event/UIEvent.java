// Stand-in for LowDragLib2's UI event: what a UI handler (such as a button's click handler) is given.
package com.lowdragmc.lowdraglib2.gui.ui.event;

public class UIEvent {
}

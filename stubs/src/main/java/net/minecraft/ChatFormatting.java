// Stand-in for Minecraft's ChatFormatting: the text colours and styles.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, BLUE, AQUA, YELLOW, ITALIC
}

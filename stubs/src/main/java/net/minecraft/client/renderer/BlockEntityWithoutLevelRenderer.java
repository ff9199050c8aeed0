// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: draws items with a custom renderer (drawing is not rebuilt).
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}

// Stand-in for Minecraft's RenderRegionCache: the block copies section compiles read (compiles here read the level itself).
package net.minecraft.client.renderer.chunk;

public class RenderRegionCache {
}

// Stand-in for Minecraft's Biome: a biome (its climate and effects are not stood in).
package net.minecraft.world.level.biome;

public class Biome {
}

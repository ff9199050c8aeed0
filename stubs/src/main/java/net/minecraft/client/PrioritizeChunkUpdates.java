// Stand-in for Minecraft's PrioritizeChunkUpdates: which dirty sections compile on the render thread.
package net.minecraft.client;

public enum PrioritizeChunkUpdates {
    NONE, PLAYER_AFFECTED, NEARBY
}

// Stand-in for Flywheel's VisualizationManager: Flywheel's instanced visuals; its backend is not rebuilt, so no level has them.
package dev.engine_room.flywheel.api.visualization;

import net.minecraft.world.level.LevelReader;

import org.jetbrains.annotations.Nullable;

public final class VisualizationManager {
    private VisualizationManager() {
    }

    /** Whether the level's block entities are drawn by Flywheel instead of their renderers: never here. */
    public static boolean supportsVisualization(@Nullable final LevelReader level) {
        return false;
    }
}

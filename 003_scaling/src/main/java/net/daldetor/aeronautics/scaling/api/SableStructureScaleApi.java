/*
 * Thin static facade over SubLevelScales, ScaleMath and ScaleEngine. Queries look a sub-level up
 * by UUID across the server and read its current scale. setScale finds the sub-level in one server
 * level and hands the requested value to ScaleEngine.apply. A missing sub-level gives a neutral
 * answer (1.0 or false) instead of an exception.
 */
package net.daldetor.aeronautics.scaling.api;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.scale.ScaleEngine;
import net.daldetor.aeronautics.scaling.scale.ScaleMath;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;

/**
 * Small public API for changing/querying Sable structure scale.
 */
public final class SableStructureScaleApi {
    /**
     * Bounds published as constants; clamp below delegates to ScaleMath and does not read them.
     */
    public static final double MIN_SCALE = 1.0D / 16.0D;
    public static final double MAX_SCALE = 16.0D;

    private SableStructureScaleApi() {
    }

    public static double clamp(double scale) {
        return ScaleMath.clamp(scale);
    }

    public static double getScale(MinecraftServer server, UUID subLevelId) {
        ServerSubLevel subLevel = SubLevelScales.find(server, subLevelId);
        // An unknown UUID reports 1.0, which callers cannot tell apart from an unscaled structure.
        return subLevel == null ? 1.0D : SubLevelScales.current(subLevel);
    }

    public static Map<UUID, Double> snapshot(MinecraftServer server) {
        return SubLevelScales.snapshot(server);
    }

    public static boolean setScale(ServerLevel level, UUID subLevelId, double scale) {
        ServerSubLevel subLevel = SubLevelScales.find(level, subLevelId);
        if (subLevel == null) {
            return false;
        }
        // Returns true only when the engine reports that the scale actually changed.
        return ScaleEngine.apply(subLevel, scale, null).changed();
    }
}

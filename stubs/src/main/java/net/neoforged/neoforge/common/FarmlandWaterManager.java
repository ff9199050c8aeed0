// Stand-in for NeoForge's FarmlandWaterManager: water tickets, which keep the farmland of an area moist without water.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.ticket.AABBTicket;

public final class FarmlandWaterManager {
    private static final Map<LevelReader, List<AABBTicket>> TICKETS = new WeakHashMap<>();

    private FarmlandWaterManager() {
    }

    /** A ticket for the box, valid until it is invalidated. */
    public static AABBTicket addAABBTicket(final Level level, final AABB area) {
        return new AABBTicket(area, TICKETS.computeIfAbsent(level, key -> new ArrayList<>()));
    }

    /** Whether a valid ticket of the level holds the block. */
    public static boolean hasBlockWaterTicket(final LevelReader level, final BlockPos pos) {
        return TICKETS.getOrDefault(level, List.of()).stream().anyMatch(ticket -> ticket.matches(pos));
    }
}

// Stand-in for NeoForge's AABBTicket: a ticket for the blocks whose centre lies in a box.
package net.neoforged.neoforge.common.ticket;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class AABBTicket {
    private final AABB box;
    private final Collection<AABBTicket> tickets;

    /** Stand-in: the ticket is valid while it is in {@code tickets}, its manager's; it joins them here. */
    public AABBTicket(final AABB box, final Collection<AABBTicket> tickets) {
        this.box = box;
        this.tickets = tickets;
        tickets.add(this);
    }

    public void invalidate() {
        tickets.remove(this);
    }

    public boolean matches(final BlockPos pos) {
        final double x = pos.getX() + 0.5;
        final double y = pos.getY() + 0.5;
        final double z = pos.getZ() + 0.5;
        return x >= box.minX && x < box.maxX && y >= box.minY && y < box.maxY && z >= box.minZ && z < box.maxZ;
    }
}

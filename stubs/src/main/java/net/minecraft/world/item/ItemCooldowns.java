// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns of a player, counted in its ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(final Item item) {
        return endTicks.getOrDefault(item, tickCount) > tickCount;
    }

    public void addCooldown(final Item item, final int ticks) {
        endTicks.put(item, tickCount + ticks);
    }
}

// Stand-in for Minecraft's ServerPlayer: a connected player with its permission level, its game mode (which breaks
// blocks for it) and the menu it has open; its tick sends its client the armour that changed.
package net.minecraft.server.level;

import java.util.EnumMap;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import standin.host.Network;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int permissionLevel;
    private int containerCounter;
    /** Each armour slot's stack as the client was last sent it (the inventory menu's remote slots). */
    private final Map<EquipmentSlot, ItemStack> sentArmor = new EnumMap<>(EquipmentSlot.class);

    public ServerPlayer(final MinecraftServer server, final ServerLevel level, final String name, final int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermissions(final int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(final int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /**
     * The player's tick, then, as its inventory menu's broadcastChanges, each armour slot that changed since it was last sent
     * goes to its client.
     */
    @Override
    public void tick() {
        super.tick();
        for (final EquipmentSlot slot : EquipmentSlot.values()) {
            final ItemStack worn = getItemBySlot(slot);
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR
                    && !ItemStack.matches(sentArmor.getOrDefault(slot, ItemStack.EMPTY), worn)) {
                sentArmor.put(slot, worn.copy());
                Network.slotChanged(this, slot, worn);
            }
        }
    }

    /** Closes the open menu, then opens the provider's menu under the next container id (1 to 100, round). */
    @Override
    public OptionalInt openMenu(@Nullable final MenuProvider menu) {
        if (menu == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerCounter = containerCounter % 100 + 1;
        containerMenu = menu.createMenu(containerCounter, getInventory(), this);
        return OptionalInt.of(containerCounter);
    }
}

/*
 * Takes over laser wrench clicks on a stress relay block entity to pair two relays. The first
 * click stores the clicked position. The second click checks dimension, range, distinct positions,
 * block-entity type and network. It then either unpairs an existing sender–receiver pair or makes
 * the stored relay the sender and the clicked one the receiver. Every path after the first click
 * clears the wrench's stored position and level, so a failed attempt starts over; clicks on
 * anything else reach the original useOn.
 */
package dev.evmevia.mixin;

import de.ellpeck.actuallyadditions.mod.components.ActuallyComponents;
import de.ellpeck.actuallyadditions.mod.items.ItemLaserWrench;
import de.ellpeck.actuallyadditions.mod.items.ItemPhantomConnector;

import dev.evmevia.content.stress.StressRelayBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemLaserWrench.class, remap = false)
public class LaserWrenchStressRelayMixin {
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void evmevia$connectStressRelay(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        Level level = context.getLevel();
        BlockPos targetPos = context.getClickedPos();
        if (!(level.getBlockEntity(targetPos) instanceof StressRelayBlockEntity target)) {
            return;
        }

        // SUCCESS is set on both sides before any check, so the original useOn never runs for a
        // relay, even when pairing fails. The client stops here and the server does the work.
        cir.setReturnValue(InteractionResult.SUCCESS);
        if (level.isClientSide) {
            return;
        }

        ItemStack wrench = context.getItemInHand();
        Player player = context.getPlayer();
        BlockPos storedPos = ItemPhantomConnector.getStoredPosition(wrench);
        if (storedPos == null) {
            ItemPhantomConnector.storeConnection(wrench, targetPos.getX(), targetPos.getY(), targetPos.getZ(), level);
            message(player, "message.evmevia.stress_relay.stored");
            return;
        }

        boolean sameDimension = level.dimension().equals(ItemPhantomConnector.getStoredWorld(wrench));
        // Range is compared squared: with range 16, any distSqr up to 256 is accepted.
        boolean inRange = storedPos.distSqr(targetPos) <= target.getRange() * target.getRange();
        if (!sameDimension || !inRange || storedPos.equals(targetPos)
                || !(level.getBlockEntity(storedPos) instanceof StressRelayBlockEntity source)) {
            clearWrench(wrench);
            if (player != null) {
                player.displayClientMessage(Component.translatable("message.evmevia.stress_relay.invalid", target.getRange()), true);
            }
            return;
        }

        if (source.getType() != target.getType()) {
            clearWrench(wrench);
            message(player, "message.evmevia.stress_relay.different_type");
            return;
        }

        // The same-network rejection needs both relays to have a network; hasNetwork
        // short-circuits first, so getOrCreateNetwork is reached only when both have one.
        if (source.hasNetwork() && target.hasNetwork()
                && source.getOrCreateNetwork() == target.getOrCreateNetwork()) {
            clearWrench(wrench);
            message(player, "message.evmevia.stress_relay.same_network");
            return;
        }

        // Clicking an existing pair sender first, then receiver, unpairs it. Any other combination
        // rewires both ends.
        if (targetPos.equals(source.getPartner()) && storedPos.equals(target.getPartner())
                && !source.isReceiver() && target.isReceiver()) {
            source.clearConnection();
            target.clearConnection();
            message(player, "message.evmevia.stress_relay.disconnected");
        } else {
            // Former partners are released first so neither relay's old partner keeps pointing at
            // it.
            disconnectOldPartner(level, source);
            disconnectOldPartner(level, target);
            source.setConnection(targetPos, false);
            target.setConnection(storedPos, true);
            message(player, "message.evmevia.stress_relay.connected");
        }
        clearWrench(wrench);
    }

    private static void disconnectOldPartner(Level level, StressRelayBlockEntity relay) {
        BlockPos oldPos = relay.getPartner();
        // The old partner is cleared only if it is loaded and still points back at this relay,
        // leaving a relay paired elsewhere alone; this relay itself is always cleared.
        if (oldPos != null && level.isLoaded(oldPos)
                && level.getBlockEntity(oldPos) instanceof StressRelayBlockEntity old
                && relay.getBlockPos().equals(old.getPartner())) {
            old.clearConnection();
        }
        relay.clearConnection();
    }

    private static void clearWrench(ItemStack wrench) {
        ItemPhantomConnector.clearStorage(wrench,
                ActuallyComponents.POSITION.get(),
                ActuallyComponents.LEVEL.get());
    }

    private static void message(Player player, String key) {
        // UseOnContext can carry no player, and then the message is skipped.
        if (player != null) {
            player.displayClientMessage(Component.translatable(key), true);
        }
    }
}

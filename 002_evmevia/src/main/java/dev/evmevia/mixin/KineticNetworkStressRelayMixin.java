/*
 * Before a kinetic network computes its stress, resets how much each sending stress relay draws.
 * The spare amount is capacity minus unloaded stress, less the actual stress of every other loaded
 * member, floored at zero. Each draw is written both to the relay and into network.members before
 * the original calculateStress body runs.
 */
package dev.evmevia.mixin;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.evmevia.content.stress.StressRelayBlockEntity;

import java.util.ArrayList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KineticNetwork.class)
public class KineticNetworkStressRelayMixin {
    @Shadow
    private float unloadedStress;

    // Hands the capacity left after all other members to the sending relays, in block position order
    @Inject(method = "calculateStress", at = @At("HEAD"))
    private void evmevia$rebalanceRelays(CallbackInfoReturnable<Float> callback) {
        KineticNetwork network = (KineticNetwork) (Object) this;
        float remaining = Math.max(0.0F, network.calculateCapacity() - this.unloadedStress);
        ArrayList<StressRelayBlockEntity> relays = new ArrayList<>();

        for (KineticBlockEntity member : new ArrayList<>(network.members.keySet())) {
            if (member instanceof StressRelayBlockEntity relay && !relay.isReceiver()) {
                relays.add(relay);
            } else {
                // Counts only members still present at their own position in a non-null level, so
                // removed block entities use up no capacity; receiving relays are counted here as
                // ordinary members.
                if (member.getLevel() != null && member.getLevel().getBlockEntity(member.getBlockPos()) == member) {
                    remaining -= network.getActualStressOf(member);
                }
            }
        }

        remaining = Math.max(0.0F, remaining);
        relays.sort((a, b) -> a.getBlockPos().compareTo(b.getBlockPos()));
        for (StressRelayBlockEntity relay : relays) {
            float speed = Math.abs(relay.getTheoreticalSpeed());
            // Draw is stress per rpm. With 100 spare at 8 rpm and a request of 20, min(20, 12.5)
            // gives 12.5, which uses 12.5 × 8 = 100 and leaves 0 for later relays. Zero speed
            // gives zero draw and avoids dividing by zero.
            float draw = speed == 0.0F ? 0.0F : Math.min(relay.requestedInputStressPerRpm(), remaining / speed);
            relay.setNetworkStressDraw(draw);
            network.members.put(relay, draw);
            remaining = Math.max(0.0F, remaining - draw * speed);
        }
    }
}

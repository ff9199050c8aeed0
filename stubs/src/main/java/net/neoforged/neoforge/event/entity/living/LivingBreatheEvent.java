// Stand-in for NeoForge's LivingBreatheEvent: asks, each tick, whether a living entity can breathe and how much air it
// loses (when it cannot) or gets back (when it can); listeners may change the answer.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingBreatheEvent extends LivingEvent {
    private boolean canBreathe;
    private int consumeAirAmount;
    private int refillAirAmount;

    public LivingBreatheEvent(final LivingEntity entity, final boolean canBreathe, final int consumeAirAmount, final int refillAirAmount) {
        super(entity);
        this.canBreathe = canBreathe;
        this.consumeAirAmount = Math.max(consumeAirAmount, 0);
        this.refillAirAmount = Math.max(refillAirAmount, 0);
    }

    public boolean canBreathe() {
        return canBreathe;
    }

    public void setCanBreathe(final boolean canBreathe) {
        this.canBreathe = canBreathe;
    }

    public int getConsumeAirAmount() {
        return consumeAirAmount;
    }

    public int getRefillAirAmount() {
        return refillAirAmount;
    }

    public void setRefillAirAmount(final int refillAirAmount) {
        this.refillAirAmount = Math.max(refillAirAmount, 0);
    }
}

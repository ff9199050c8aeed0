// Stand-in for NeoForge's EntityTickEvent: posted by the level around each entity's tick (Pre may cancel the tick).
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class EntityTickEvent extends EntityEvent {
    protected EntityTickEvent(final Entity entity) {
        super(entity);
    }

    public static class Pre extends EntityTickEvent implements ICancellableEvent {
        public Pre(final Entity entity) {
            super(entity);
        }
    }

    public static class Post extends EntityTickEvent {
        public Post(final Entity entity) {
            super(entity);
        }
    }
}

// Stand-in for Minecraft's EntityType: a kind of entity, which makes its entities.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;

    private EntityType(final EntityFactory<T> factory) {
        this.factory = factory;
    }

    /** A new entity of the type, not yet added to the level. */
    @Nullable
    public T create(final Level level) {
        return factory.create(this, level);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(final EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** The category sets where the game spawns the type; nothing spawns here. */
        public static <T extends Entity> Builder<T> of(final EntityFactory<T> factory, final MobCategory category) {
            return new Builder<>(factory);
        }

        /** The type; the id is the game's data fixers', not rebuilt. */
        public EntityType<T> build(final String id) {
            return new EntityType<>(factory);
        }
    }
}

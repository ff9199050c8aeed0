// Stand-in for Minecraft's EntityType: a kind of entity (only named as a constructor parameter).
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}

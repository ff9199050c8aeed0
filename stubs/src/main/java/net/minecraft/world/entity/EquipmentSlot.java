// Stand-in for Minecraft's EquipmentSlot: where a living entity holds or wears an item, with the slot's kind and index.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0),
    OFFHAND(Type.HAND, 1),
    FEET(Type.HUMANOID_ARMOR, 0),
    LEGS(Type.HUMANOID_ARMOR, 1),
    CHEST(Type.HUMANOID_ARMOR, 2),
    HEAD(Type.HUMANOID_ARMOR, 3);

    private final Type type;
    private final int index;

    EquipmentSlot(final Type type, final int index) {
        this.type = type;
        this.index = index;
    }

    public Type getType() {
        return type;
    }

    /** The slot's place within its kind (feet 0 up to head 3 for armour). */
    public int getIndex() {
        return index;
    }

    public enum Type {
        HAND,
        HUMANOID_ARMOR
    }
}

// Stand-in for Sable's SubLevelData: a saved sub-level as read from storage.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record SubLevelData(UUID id, CompoundTag fullTag) {
}

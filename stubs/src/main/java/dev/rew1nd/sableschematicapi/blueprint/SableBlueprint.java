// Stand-in for Sable Schematic API's SableBlueprint: the saved sub-levels of a blueprint.
package dev.rew1nd.sableschematicapi.blueprint;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.joml.Vector3dc;

public record SableBlueprint(List<SubLevelData> subLevels) {
    /** One saved sub-level: its id in the blueprint, its position from the blueprint's anchor and free extra data. */
    public record SubLevelData(int id, Vector3dc offset, CompoundTag extraData) {
    }
}

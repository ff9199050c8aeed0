// Stand-in for Sable Schematic API's SableBlueprintExporter: saves sub-levels into blueprint data.
package dev.rew1nd.sableschematicapi.blueprint;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSaveSession;
import dev.rew1nd.sableschematicapi.api.blueprint.SubLevelSaveFrame;

import net.minecraft.nbt.CompoundTag;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SableBlueprintExporter {
    private SableBlueprintExporter() {
    }

    /** The frame's sub-level as blueprint data: its position from the anchor, with empty extra data. */
    public static SableBlueprint.SubLevelData saveSubLevel(final BlueprintSaveSession session, final SubLevelSaveFrame frame,
                                                           final Vector3dc anchorPosition) {
        return new SableBlueprint.SubLevelData(frame.id(),
                frame.subLevel().logicalPose().position().sub(anchorPosition, new Vector3d()), new CompoundTag());
    }
}

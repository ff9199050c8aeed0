// Stand-in for Create's AllSpriteShifts: Create's scrolling textures (here the blaze burner's flames).
package com.simibubi.create;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SpriteShifter;
import net.minecraft.resources.ResourceLocation;

public final class AllSpriteShifts {
    public static final SpriteShiftEntry BURNER_FLAME = get("block/blaze_burner_flame", "block/blaze_burner_flame_scroll");
    public static final SpriteShiftEntry SUPER_BURNER_FLAME = get("block/blaze_burner_flame", "block/blaze_burner_flame_superheated_scroll");

    private AllSpriteShifts() {
    }

    private static SpriteShiftEntry get(final String original, final String target) {
        return SpriteShifter.get(ResourceLocation.fromNamespaceAndPath("create", original), ResourceLocation.fromNamespaceAndPath("create", target));
    }
}

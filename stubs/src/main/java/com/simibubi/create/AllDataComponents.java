// Stand-in for Create's AllDataComponents: Create's item data components (only the backtank's air).
package com.simibubi.create;

import net.minecraft.core.component.DataComponentType;

public final class AllDataComponents {
    /** The air (in seconds of breath) a backtank holds. */
    public static final DataComponentType<Integer> BACKTANK_AIR = new DataComponentType<>("create:backtank_air");

    private AllDataComponents() {
    }
}

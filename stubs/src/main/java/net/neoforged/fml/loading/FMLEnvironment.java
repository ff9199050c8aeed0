// Stand-in for FML's FMLEnvironment: the side this run was started as (set by the host launcher).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Settable and CLIENT by default; in FML it is final and set at launch.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}

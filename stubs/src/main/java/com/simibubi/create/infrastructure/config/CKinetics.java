// Stand-in for Create's CKinetics: the kinetics section of Create's server config (only what is read).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

public class CKinetics extends ConfigBase {
    /** Damage a crushing wheel deals (Create's default 4). */
    public final ConfigInt crushingDamage = i(4, 0, "crushingDamage");
}

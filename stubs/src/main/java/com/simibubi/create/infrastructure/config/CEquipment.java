// Stand-in for Create's CEquipment: the equipment section of Create's server config (only what is read).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

public class CEquipment extends ConfigBase {
    /** Air (seconds of breath) a backtank holds (Create's default 900). */
    public final ConfigInt airInBacktank = i(900, 1, "airInBacktank");
    /** Air each level of Capacity adds to a backtank (Create's default 300). */
    public final ConfigInt enchantedBacktankCapacity = i(300, 1, "enchantedBacktankCapacity");
}

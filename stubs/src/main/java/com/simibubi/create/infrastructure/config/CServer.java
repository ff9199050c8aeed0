// Stand-in for Create's CServer: Create's server config (only the kinetics and equipment sections).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

public class CServer extends ConfigBase {
    public final CKinetics kinetics = new CKinetics();
    public final CEquipment equipment = new CEquipment();
}

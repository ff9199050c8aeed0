/*
 * A CreateRegistrate for the given mod id that passes itself to Create's registration callback as
 * soon as it is constructed.
 */
package com.github.lantevo.core;

import com.simibubi.create.api.registrate.CreateRegistrateRegistrationCallback;
import com.simibubi.create.foundation.data.CreateRegistrate;

public final class AeroRegistrate extends CreateRegistrate {

    public AeroRegistrate(String modId) {
        super(modId);
        CreateRegistrateRegistrationCallback.provideRegistrate(this);
    }
}

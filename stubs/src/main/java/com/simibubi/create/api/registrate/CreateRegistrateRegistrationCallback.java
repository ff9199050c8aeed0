// Stand-in for Create's CreateRegistrateRegistrationCallback: keeps the CreateRegistrates that mods provide.
package com.simibubi.create.api.registrate;

import com.simibubi.create.foundation.data.CreateRegistrate;

import java.util.ArrayList;
import java.util.List;

public final class CreateRegistrateRegistrationCallback {
    private static final List<CreateRegistrate> REGISTRATES = new ArrayList<>();

    private CreateRegistrateRegistrationCallback() {
    }

    /**
     * Registrates are only stored here; Create's class also takes callbacks through register and
     * runs them on each registrate, which this stub lacks.
     */
    public static synchronized void provideRegistrate(final CreateRegistrate registrate) {
        REGISTRATES.add(registrate);
    }
}

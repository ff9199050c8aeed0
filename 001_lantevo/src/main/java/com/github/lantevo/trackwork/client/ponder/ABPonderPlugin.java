package com.github.lantevo.trackwork.client.ponder;

import com.github.lantevo.core.AeronauticsBeyond;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.foundation.PonderIndex;

public final class ABPonderPlugin implements PonderPlugin {
    private static boolean registered;

    // Called from both the common and the client entry point on a client; the plugin is added once.
    public static synchronized void registerPlugin() {
        if (registered) {
            return;
        }
        registered = true;
        PonderIndex.addPlugin(new ABPonderPlugin());
    }

    @Override
    public String getModId() {
        return AeronauticsBeyond.MOD_ID;
    }
}

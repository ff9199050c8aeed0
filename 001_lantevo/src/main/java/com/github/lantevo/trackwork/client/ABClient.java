/*
 * Client setup entry point that loads partial models and sprite shifts before registering the
 * ponder plugin.
 */
package com.github.lantevo.trackwork.client;

import com.github.lantevo.trackwork.client.ponder.ABPonderPlugin;

public final class ABClient {
    private ABClient() {
    }

    public static void init() {
        ABPartialModels.init();
        ABSpriteShifts.init();
        ABPonderPlugin.registerPlugin();
    }
}

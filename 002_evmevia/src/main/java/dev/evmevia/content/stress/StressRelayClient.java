/*
 * Client-side helper that opens a StressRelayScreen for the given relay.
 */
package dev.evmevia.content.stress;

import net.createmod.catnip.gui.ScreenOpener;

public final class StressRelayClient {
    private StressRelayClient() {
    }

    public static void open(StressRelayBlockEntity relay) {
        ScreenOpener.open(new StressRelayScreen(relay));
    }
}

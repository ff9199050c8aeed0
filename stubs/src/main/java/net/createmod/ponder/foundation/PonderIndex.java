// Stand-in for Ponder's PonderIndex: keeps the registered Ponder plugins (the scenes themselves are not rebuilt).
package net.createmod.ponder.foundation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.createmod.ponder.api.registration.PonderPlugin;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new CopyOnWriteArrayList<>();

    private PonderIndex() {
    }

    public static void addPlugin(final PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }
}

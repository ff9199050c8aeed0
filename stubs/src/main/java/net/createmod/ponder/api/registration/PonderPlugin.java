// Stand-in for Ponder's PonderPlugin: a mod's Ponder scenes and tags (only its mod id is asked for here).
package net.createmod.ponder.api.registration;

public interface PonderPlugin {
    String getModId();
}

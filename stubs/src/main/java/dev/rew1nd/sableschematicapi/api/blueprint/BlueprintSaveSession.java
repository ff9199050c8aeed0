// Stand-in for Sable Schematic API's BlueprintSaveSession: one blueprint save; the stand-in keeps nothing of it.
package dev.rew1nd.sableschematicapi.api.blueprint;

public final class BlueprintSaveSession {
}

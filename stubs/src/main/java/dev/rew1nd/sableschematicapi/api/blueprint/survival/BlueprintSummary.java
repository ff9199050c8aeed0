// Stand-in for Sable Schematic API's BlueprintSummary: what a survival blueprint item shows of its file; the stand-in keeps nothing.
package dev.rew1nd.sableschematicapi.api.blueprint.survival;

public final class BlueprintSummary {
}

// Stand-in for Sable Schematic API's BlueprintPlacementPlan: a survival placement's plan; the stand-in keeps nothing of it.
package dev.rew1nd.sableschematicapi.survival;

public final class BlueprintPlacementPlan {
}

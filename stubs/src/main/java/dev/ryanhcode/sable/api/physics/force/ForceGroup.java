// Stand-in for Sable's ForceGroup: a kind of force (levitation, propulsion, ...), registered in ForceGroups.REGISTRY.
package dev.ryanhcode.sable.api.physics.force;

public class ForceGroup {
}

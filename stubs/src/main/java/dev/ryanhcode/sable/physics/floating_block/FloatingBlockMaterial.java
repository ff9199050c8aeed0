// Stand-in for Sable's FloatingBlockMaterial: a kind of floating block and the lift each such block gives.
package dev.ryanhcode.sable.physics.floating_block;

public record FloatingBlockMaterial(double liftStrength) {
}

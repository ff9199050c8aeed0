// Stand-in for Sable's PhysicsPipelineBody: something the physics pipeline simulates.
package dev.ryanhcode.sable.api.physics;

public interface PhysicsPipelineBody {
}

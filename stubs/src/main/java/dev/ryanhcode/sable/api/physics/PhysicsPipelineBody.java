// Stand-in for Sable's PhysicsPipelineBody: something the physics pipeline simulates.
package dev.ryanhcode.sable.api.physics;

import java.util.UUID;

public interface PhysicsPipelineBody {
    UUID getUniqueId();
}

// Stand-in for Synaxis's BodyId: a physics body, the Sable sub-level of that id; the ground has none.
package com.verr1.synaxis.foundation.physics;

import java.util.UUID;

public record BodyId(UUID id) {
    public boolean isGround() {
        return id == null;
    }
}

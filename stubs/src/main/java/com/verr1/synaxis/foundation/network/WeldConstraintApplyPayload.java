// Stand-in for Synaxis's WeldConstraintApplyPayload: the weld the client asks for, its gizmo offset and the frame it is in.
package com.verr1.synaxis.foundation.network;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldAxisFrame;

import org.joml.Vector3dc;

public record WeldConstraintApplyPayload(Vector3dc translationOffset, WeldAxisFrame frame) {
}

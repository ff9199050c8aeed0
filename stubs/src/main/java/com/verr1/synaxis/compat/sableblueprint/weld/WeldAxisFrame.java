// Stand-in for Synaxis's WeldAxisFrame: whose axes a weld's offset is given in.
package com.verr1.synaxis.compat.sableblueprint.weld;

public enum WeldAxisFrame {
    BODY_A,
    BODY_B
}

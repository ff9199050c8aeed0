package net.daldetor.aeronautics.scaling.scale;

/** Which structures a scale request reaches. */
public enum ScaleScope {
    /** The structure and every structure joined to it (when {@code scaleConnectedChain} is on). */
    CHAIN,
    /** The one structure alone. */
    INDEPENDENT
}

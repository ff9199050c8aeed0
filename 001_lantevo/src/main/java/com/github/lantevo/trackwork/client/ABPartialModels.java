package com.github.lantevo.trackwork.client;

// The partial models the block-entity renderers draw; each comes in with its renderer.
public final class ABPartialModels {
    private ABPartialModels() {
    }

    public static void init() {
    }
}

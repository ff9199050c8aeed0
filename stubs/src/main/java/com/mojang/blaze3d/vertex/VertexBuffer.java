// Stand-in for Minecraft's VertexBuffer: a buffer of uploaded geometry; it counts its draws.
package com.mojang.blaze3d.vertex;

public class VertexBuffer {
    private int draws;

    /** Makes this the buffer the next draw uses (there is no GPU here). */
    public void bind() {
    }

    /** Draws the buffer with the bound shader and its uploaded uniforms. */
    public void draw() {
        draws++;
    }

    /** Stand-in helper: how many times the buffer was drawn. */
    public int draws() {
        return draws;
    }
}

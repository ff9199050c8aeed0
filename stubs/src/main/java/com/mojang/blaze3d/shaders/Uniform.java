// Stand-in for Minecraft's Uniform: a shader uniform; it keeps the value it is set to and each value uploaded.
package com.mojang.blaze3d.shaders;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class Uniform {
    private float[] values = new float[0];
    private final List<float[]> uploads = new ArrayList<>();

    public void set(final float x) {
        values = new float[] {x};
    }

    public void set(final float x, final float y, final float z) {
        values = new float[] {x, y, z};
    }

    public void set(final Matrix4f matrix) {
        values = matrix.get(new float[16]);
    }

    /** Sends the value to the program (column-major for a matrix). */
    public void upload() {
        uploads.add(values.clone());
    }

    /** Stand-in helper: the values uploaded, in order. */
    public List<float[]> uploads() {
        return uploads;
    }
}

// Stand-in for Minecraft's ShaderInstance: a shader program with its named uniforms.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();
    @Nullable
    public final Uniform MODEL_VIEW_MATRIX;
    @Nullable
    public final Uniform CHUNK_OFFSET;

    /** A program declaring the named uniforms; ModelViewMat and ChunkOffset are the standard ones. */
    public ShaderInstance(final String... uniformNames) {
        for (final String name : uniformNames) {
            uniforms.put(name, new Uniform());
        }
        MODEL_VIEW_MATRIX = getUniform("ModelViewMat");
        CHUNK_OFFSET = getUniform("ChunkOffset");
    }

    @Nullable
    public Uniform getUniform(final String name) {
        return uniforms.get(name);
    }
}

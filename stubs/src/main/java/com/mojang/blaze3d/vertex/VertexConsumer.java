// Stand-in for Minecraft's VertexConsumer: where a renderer writes its vertices (no caller writes any yet).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}

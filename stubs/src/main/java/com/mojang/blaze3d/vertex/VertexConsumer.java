// Stand-in for the renderer's VertexConsumer: a plain value here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}

// Stand-in for Minecraft's MultiBufferSource; BufferSource keeps every render type drawn with.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final List<RenderType> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            drawn.add(type);
            // Vertices written here are dropped; Minecraft's buffers them for drawing.
            return new VertexConsumer() {
            };
        }
    }
}

// Stand-in for Minecraft's EntityRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    /**
     * Ignores the context; Minecraft's stores its render dispatcher and font.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public float getShadowRadius() {
        return f_114477_;
    }

    public abstract void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight);
}

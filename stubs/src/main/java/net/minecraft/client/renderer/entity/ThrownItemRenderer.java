// Stand-in for Minecraft's ThrownItemRenderer: draws the entity as its item and keeps the last one.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.Item;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final float scale;
    private final boolean fullBright;
    private Item lastItem;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        this.scale = scale;
        this.fullBright = fullBright;
    }

    public float getScale() {
        return scale;
    }

    public Item lastItem() {
        return lastItem;
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Only records the item; Minecraft's renders the item model scaled, and at full light when
        // fullBright is set.
        lastItem = entity.getItem();
    }
}

// Stand-in for GeckoLib's GeoRenderer.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Declares just these methods with no default bodies, unlike GeckoLib's interface, which has many
 * default rendering methods.
 */
public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    ResourceLocation getTextureLocation(T animatable);

    /** Draws the model again with another render type, as layers do. */
    void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource buffers, T animatable, RenderType renderType,
            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay);
}

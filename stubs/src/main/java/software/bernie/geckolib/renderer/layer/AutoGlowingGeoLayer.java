// Stand-in for GeckoLib's AutoGlowingGeoLayer: draws the texture's _glowmask twin, which must exist.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;

public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource,
            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        ResourceLocation texture = getRenderer().getTextureLocation(animatable);
        ResourceLocation glow = new ResourceLocation(texture.getNamespace(), texture.getPath().replace(".png", "_glowmask.png"));
        GeoEntityRenderer.requireAsset(glow);
        // Uses the eyes render type, whereas GeckoLib builds its own glowing render type from a
        // generated glowmask texture.
        RenderType glowType = RenderType.eyes(glow);
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glowType, bufferSource.getBuffer(glowType), partialTick,
                0xF000F0, packedOverlay);
    }
}

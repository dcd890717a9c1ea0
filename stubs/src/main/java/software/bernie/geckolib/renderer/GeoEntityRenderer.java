// Stand-in for GeckoLib's GeoEntityRenderer: a render resolves the model, texture and animation files
// (failing when one is missing or a controller asks for an animation the file lacks), runs each
// controller's handler, draws, then runs each layer; an invisible entity has nothing drawn. The last
// frame is kept.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    /** What one render drew: the model, each controller's animation (null when stopped), and the render types. */
    public record Frame(ResourceLocation model, Map<String, RawAnimation> animations, List<RenderType> drawn) {
    }

    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T>> layers = new ArrayList<>();
    /**
     * This record of what was drawn exists only in this stub; GeckoLib's renderer keeps none.
     */
    private Frame lastFrame;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        layers.add(layer);
        return this;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    public Frame lastFrame() {
        return lastFrame;
    }

    public static String requireAsset(ResourceLocation resource) {
        String path = "assets/" + resource.getNamespace() + "/" + resource.getPath();
        if (!ClassPathResources.exists(path)) {
            throw new IllegalStateException("Missing resource " + resource);
        }
        return path;
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        ResourceLocation modelId = model.getModelResource(entity);
        JsonObject geometry = ClassPathResources.json(requireAsset(modelId)).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        // Parses the geometry file on every render, whereas GeckoLib reads baked models from a
        // cache filled when resources load.
        BakedGeoModel baked = new BakedGeoModel(modelId, geometry.getAsJsonObject("description").get("identifier").getAsString());
        ResourceLocation texture = getTextureLocation(entity);
        // A missing texture throws here, whereas the game draws the missing-texture pattern
        // instead.
        requireAsset(texture);
        Set<String> known = ClassPathResources.json(requireAsset(model.getAnimationResource(entity))).getAsJsonObject("animations").keySet();
        boolean moving = entity.m_20184_().horizontalDistance() > 0.0375D;
        Map<String, RawAnimation> playing = new LinkedHashMap<>();
        for (AnimationController<?> controller : entity.getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).getAnimationControllers().values()) {
            RawAnimation animation = process(controller, entity, partialTick, moving);
            if (animation != null) {
                animation.getAnimationStages().stream().filter(stage -> !known.contains(stage.animationName())).findFirst().ifPresent(stage -> {
                    throw new IllegalStateException("Animation " + stage.animationName() + " is not in " + model.getAnimationResource(entity));
                });
            }
            playing.put(controller.getName(), animation);
        }
        lastFrame = new Frame(modelId, playing, new ArrayList<>());
        RenderType type = RenderType.entityCutoutNoCull(texture);
        VertexConsumer buffer = buffers.getBuffer(type);
        reRender(baked, poseStack, buffers, entity, type, buffer, partialTick, packedLight, 0);
        for (GeoRenderLayer<T> layer : layers) {
            layer.render(poseStack, entity, baked, type, buffers, buffer, partialTick, packedLight, 0);
        }
    }

    @SuppressWarnings("unchecked")
    private static <A extends GeoAnimatable> RawAnimation process(AnimationController<?> controller, Object entity, float partialTick, boolean moving) {
        AnimationController<A> typed = (AnimationController<A>) controller;
        return typed.process(new AnimationState<>((A) entity, partialTick, moving)) == PlayState.STOP ? null : typed.getCurrentRawAnimation();
    }

    /**
     * Only records the render type in this stub, unlike GeckoLib, which draws the baked model
     * again.
     */
    @Override
    public void reRender(BakedGeoModel baked, PoseStack poseStack, MultiBufferSource buffers, T animatable, RenderType renderType,
            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        if (!animatable.m_20145_()) {
            lastFrame.drawn().add(renderType);
        }
    }
}

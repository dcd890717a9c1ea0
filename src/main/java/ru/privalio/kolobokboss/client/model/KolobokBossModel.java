/*
 * GeckoLib model that picks geometry and texture from the boss's current stage, while all stages
 * share one animation file. Stage two has its own model and texture, stages three and four share
 * the winged set, and any other stage falls back to the stage-one set.
 */
package ru.privalio.kolobokboss.client.model;

import net.minecraft.resources.ResourceLocation;

import ru.privalio.kolobokboss.KolobokBossMod;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;

import software.bernie.geckolib.model.GeoModel;

public final class KolobokBossModel extends GeoModel<KolobokBossEntity> {

    /**
     * Each location is built once under the mod's namespace and reused on every render call.
     */
    private static final ResourceLocation STAGE_ONE_MODEL = resource("geo/kolobok.geo.json");
    private static final ResourceLocation BODYBUILDER_MODEL = resource("geo/kolobok_stage_2.geo.json");
    private static final ResourceLocation WINGED_MODEL = resource("geo/kolobok_stage_3.geo.json");
    private static final ResourceLocation ANIMATIONS = resource("animations/kolobok.animation.json");
    private static final ResourceLocation STAGE_ONE_TEXTURE = resource("textures/entity/kolobok_stage_1.png");
    private static final ResourceLocation STAGE_TWO_TEXTURE = resource("textures/entity/kolobok_stage_2.png");
    private static final ResourceLocation STAGE_THREE_TEXTURE = resource("textures/entity/kolobok_stage_3.png");

    @Override
    public ResourceLocation getModelResource(KolobokBossEntity animatable) {
        return switch (animatable.getStage()) {
            case STAGE_TWO -> BODYBUILDER_MODEL;
            case STAGE_THREE, STAGE_FOUR -> WINGED_MODEL;
            // The default branch covers STAGE_ONE and any stage value not listed above.
            default -> STAGE_ONE_MODEL;
        };
    }

    @Override
    public ResourceLocation getTextureResource(KolobokBossEntity animatable) {
        return switch (animatable.getStage()) {
            case STAGE_TWO -> STAGE_TWO_TEXTURE;
            case STAGE_THREE, STAGE_FOUR -> STAGE_THREE_TEXTURE;
            default -> STAGE_ONE_TEXTURE;
        };
    }

    @Override
    public ResourceLocation getAnimationResource(KolobokBossEntity animatable) {
        return ANIMATIONS;
    }

    private static ResourceLocation resource(String path) {
        return new ResourceLocation(KolobokBossMod.MOD_ID, path);
    }
}

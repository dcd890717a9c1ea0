/*
 * Render layer that applies GeckoLib's auto-glow pass to the boss only at certain times. It glows
 * in every state of stage four, and in stage three only while the laser is charging or firing. In
 * all other cases render draws nothing, so the glow never appears.
 */
package ru.privalio.kolobokboss.client.render.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public final class KolobokEyeGlowLayer extends AutoGlowingGeoLayer<KolobokBossEntity> {

    public KolobokEyeGlowLayer(GeoRenderer<KolobokBossEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(
            PoseStack poseStack,
            KolobokBossEntity animatable,
            BakedGeoModel bakedModel,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            float partialTick,
            int packedLight,
            int packedOverlay
    ) {
        AttackState state = animatable.getAttackState();
        // && binds tighter than ||, so this reads as: stage four, or (stage three and a laser
        // state). A laser state in any other stage does not glow.
        if (animatable.getStage() == KolobokStage.STAGE_FOUR
                || animatable.getStage() == KolobokStage.STAGE_THREE
                && (state == AttackState.STAGE_THREE_LASER_CHARGE || state == AttackState.STAGE_THREE_LASER_FIRE)) {
            super.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
    }
}

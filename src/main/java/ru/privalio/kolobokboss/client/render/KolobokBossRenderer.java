/*
 * Draws the boss through GeckoLib using KolobokBossModel, adds the eye-glow layer on top, and sets
 * f_114477_ to 1.8.
 */
package ru.privalio.kolobokboss.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import ru.privalio.kolobokboss.client.model.KolobokBossModel;
import ru.privalio.kolobokboss.client.render.layer.KolobokEyeGlowLayer;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class KolobokBossRenderer extends GeoEntityRenderer<KolobokBossEntity> {

    public KolobokBossRenderer(EntityRendererProvider.Context context) {
        super(context, new KolobokBossModel());
        this.addRenderLayer(new KolobokEyeGlowLayer(this));
        this.f_114477_ = 1.8F;
    }
}

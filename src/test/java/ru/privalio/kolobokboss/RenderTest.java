/*
 * Renders the boss through its registered renderer and reads back the last frame. The tests check
 * which model, texture layers and animations each stage and attack state select, that nothing is
 * drawn after the detonation, that the stage-two walk speed follows config, and how the meteor is
 * drawn. One renderer instance is shared by all tests, so each check reads lastFrame right after
 * its own render.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.client.render.KolobokBossRenderer;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.projectile.KolobokMeteorEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModEntities;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

class RenderTest {
    /**
     * Built once when the class initialises. renderers() triggers the mod load first, so the
     * boss's entity type is registered before the lookup.
     */
    private static final KolobokBossRenderer RENDERER = (KolobokBossRenderer) renderers().get(ModEntities.KOLOBOK.get());

    private static Map<EntityType<?>, EntityRenderer<?>> renderers() {
        Host.LOADER.dist();
        return EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
    }

    /** Model path, drawn texture paths, movement animation and action animation (or "-"). */
    private static String frame(KolobokBossEntity boss, AttackState state, boolean moving) {
        boss.setAttackState(state, 10);
        boss.m_20334_(moving ? 0.3D : 0.0D, 0.0D, 0.0D);
        RENDERER.render(boss, 0.0F, 0.0F, new PoseStack(), new MultiBufferSource.BufferSource(), 0xF000F0);
        GeoEntityRenderer.Frame frame = RENDERER.lastFrame();
        List<String> drawn = frame.drawn().stream().map(RenderType::texture).map(texture -> texture.getPath().replace("textures/entity/", "")).toList();
        return frame.model().getPath().replace("geo/", "") + " " + drawn + " " + name(frame, "movement") + " " + name(frame, "action");
    }

    private static String name(GeoEntityRenderer.Frame frame, String controller) {
        var animation = frame.animations().get(controller);
        // A controller with no current animation prints "-". Otherwise the shared
        // animation.kolobok. prefix is dropped.
        return animation == null ? "-" : animation.toString().replace("animation.kolobok.", "");
    }

    @Test
    void modelTextureAnimationsAndGlowFollowStageMotionAndAttack() {
        ServerLevel level = Host.world();
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 0.5D);
        // Stage one draws a single texture. Idle and still shows no action, while moving in MELEE
        // plays roll with contact.
        assertEquals("kolobok.geo.json [kolobok_stage_1.png] idle -", frame(boss, AttackState.IDLE, false));
        assertEquals("kolobok.geo.json [kolobok_stage_1.png] roll contact", frame(boss, AttackState.MELEE, true));

        boss.enterStage(KolobokStage.STAGE_TWO);
        // From stage two on, transform and attack states fill the action slot and leave movement
        // empty, while IDLE with motion plays the walk.
        assertEquals("kolobok_stage_2.geo.json [kolobok_stage_2.png] - transform", frame(boss, AttackState.TRANSFORMING, false));
        assertEquals("kolobok_stage_2.geo.json [kolobok_stage_2.png] bodybuilder_walk -", frame(boss, AttackState.IDLE, true));
        assertEquals("kolobok_stage_2.geo.json [kolobok_stage_2.png] - bodybuilder_slam", frame(boss, AttackState.STAGE_TWO_SLAM, true));
        assertEquals("kolobok_stage_2.geo.json [kolobok_stage_2.png] - bodybuilder_punch", frame(boss, AttackState.STAGE_TWO_MELEE, false));

        boss.enterStage(KolobokStage.STAGE_THREE);
        assertEquals("kolobok_stage_3.geo.json [kolobok_stage_3.png] - winged_transform", frame(boss, AttackState.STAGE_THREE_TRANSFORMING, true));
        assertEquals("kolobok_stage_3.geo.json [kolobok_stage_3.png] winged_flight -", frame(boss, AttackState.IDLE, true));
        // Among the stage-three cases here, the glow mask layer is added only for the two laser
        // states, not for transforming or flying.
        assertEquals("kolobok_stage_3.geo.json [kolobok_stage_3.png, kolobok_stage_3_glowmask.png] winged_idle laser_charge",
                frame(boss, AttackState.STAGE_THREE_LASER_CHARGE, false));
        assertEquals("kolobok_stage_3.geo.json [kolobok_stage_3.png, kolobok_stage_3_glowmask.png] winged_idle laser_fire",
                frame(boss, AttackState.STAGE_THREE_LASER_FIRE, false));

        boss.enterStage(KolobokStage.STAGE_FOUR);
        // Stage four keeps the stage-three model and draws the glow mask in both cases here.
        // ASCENDING plays flight even when still, and IDLE plays winged_idle even when moving.
        assertEquals("kolobok_stage_3.geo.json [kolobok_stage_3.png, kolobok_stage_3_glowmask.png] winged_flight -",
                frame(boss, AttackState.STAGE_FOUR_ASCENDING, false));
        assertEquals("kolobok_stage_3.geo.json [kolobok_stage_3.png, kolobok_stage_3_glowmask.png] winged_idle -", frame(boss, AttackState.IDLE, true));
        assertEquals("eyes", RENDERER.lastFrame().drawn().get(1).name());
        assertEquals(1.8F, RENDERER.getShadowRadius());
    }

    @Test
    void nothingIsDrawnAfterTheDetonation() {
        ServerLevel level = Host.world(FinalDeathTest.CONFIG);
        KolobokBossEntity boss = FinalDeathTest.killInStageFour(level, Host.sturdy(level, "Killer", 80.5D, 0.5D));
        RENDERER.render(boss, 0.0F, 0.0F, new PoseStack(), new MultiBufferSource.BufferSource(), 0xF000F0);
        assertEquals(2, RENDERER.lastFrame().drawn().size(), "the counting-down boss is drawn with its glow");
        // Forty ticks is the countdown in FinalDeathTest.CONFIG, so the second render comes right
        // after the detonation.
        Host.tick(level, 40);
        RENDERER.render(boss, 0.0F, 0.0F, new PoseStack(), new MultiBufferSource.BufferSource(), 0xF000F0);
        assertEquals(List.of(), RENDERER.lastFrame().drawn());
    }

    @Test
    void stageTwoWalkSpeedFollowsItsMovementSpeed() {
        // The movement controller's speed is read after one moving render in stage two, and with
        // these two values it must be 2.0.
        ServerLevel level = Host.world("[stageTwo]", "movementSpeed = 0.34", "movementSpeedMultiplier = 2.0");
        KolobokBossEntity boss = Host.boss(level, 0.5D, Host.GROUND, 0.5D);
        boss.enterStage(KolobokStage.STAGE_TWO);
        frame(boss, AttackState.IDLE, true);
        assertEquals(2.0D, boss.getAnimatableInstanceCache().getManagerForId(boss.m_19879_()).getAnimationControllers().get("movement").getAnimationSpeed());
    }

    @Test
    void theMeteorIsDrawnAsItsItem() {
        ServerLevel level = Host.world();
        KolobokMeteorEntity meteor = ModEntities.KOLOBOK_METEOR.get().m_20615_(level);
        @SuppressWarnings("unchecked")
        ThrownItemRenderer<KolobokMeteorEntity> renderer = (ThrownItemRenderer<KolobokMeteorEntity>) renderers().get(ModEntities.KOLOBOK_METEOR.get());
        // lastItem starts null and is set only by a render, so the check after rendering sees this
        // meteor's item.
        assertNull(renderer.lastItem());
        renderer.render(meteor, 0.0F, 0.0F, new PoseStack(), new MultiBufferSource.BufferSource(), 0);
        assertSame(Blocks.f_50450_.m_5456_(), renderer.lastItem());
        assertEquals(2.5F, renderer.getScale());
    }
}

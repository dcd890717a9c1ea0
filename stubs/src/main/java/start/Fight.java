// Start example: does the host's part of a whole fight in the stand-in and prints what the mod computed.
package start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

import com.mojang.blaze3d.vertex.PoseStack;

import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.combat.AttackState;
import ru.privalio.kolobokboss.entity.projectile.KolobokMeteorEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModEntities;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class Fight {
    private static final int GROUND = 64;
    private static int tick;

    private Fight() {
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args.length > 0 ? args[0] : "target/fight-world");
        Path config = folder.resolve("serverconfig/kolobok_boss-server.toml");
        boolean existed = Files.exists(config);
        ModLoader loader = ModLoader.load(Dist.CLIENT);
        log("loaded: entity types " + BuiltInRegistries.f_256780_.get(new ResourceLocation("kolobok_boss", "kolobok")) + " and "
                + BuiltInRegistries.f_256780_.get(new ResourceLocation("kolobok_boss", "kolobok_meteor")) + ", spawn-eggs tab "
                + loader.tabContents(CreativeModeTabs.f_256731_) + ", renderers for " + EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context()).keySet());
        ServerLevel level = new ServerLevel(folder, GROUND);
        log((existed ? "read " : "wrote defaults to ") + config);

        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.m_21051_(Attributes.f_22276_).m_22100_(4096.0D);
        player.m_21153_(4096.0F);
        player.m_21051_(Attributes.f_22281_).m_22100_(15.0D);
        player.m_6027_(0.5D, GROUND, 0.5D);
        level.m_7967_(player);
        Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_6027_(8.5D, GROUND, -6.5D);
        level.m_7967_(zombie);

        for (int x = -3; x <= 3; x++) {
            for (int z = 12; z <= 20; z++) {
                for (int y = GROUND; y < GROUND + 3; y++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.WATER.m_49966_());
                }
            }
        }
        ForgeSpawnEggItem egg = (ForgeSpawnEggItem) BuiltInRegistries.ITEM.get(new ResourceLocation("kolobok_boss", "kolobok_spawn_egg"));
        egg.useOn(level, new BlockPos(0, GROUND - 1, 16), Direction.UP);
        KolobokBossEntity boss = level.m_6443_(KolobokBossEntity.class, player.m_20191_().m_82400_(64.0D), b -> true).get(0);
        log("spawn egg used: " + boss + " at " + boss.m_20182_() + " with " + boss.m_21223_() + " HP; " + bar(player));

        Minecraft client = Minecraft.m_91087_();
        client.f_91073_ = new ClientLevel(level);
        client.f_91074_ = new LocalPlayer(client.f_91073_, "Steve");
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());

        int sounds = 0;
        int messages = 0;
        Map<LivingEntity, Float> health = new HashMap<>(Map.of(player, player.m_21223_(), zombie, zombie.m_21223_()));
        Set<Integer> seen = new HashSet<>();
        Set<Entity> meteors = new HashSet<>();
        LivingEntity target = null;
        KolobokStage stage = boss.getStage();
        AttackState attack = boss.getAttackState();
        boolean detonated = false;
        int packets = 0;
        while (!boss.m_213877_() && tick < 20 * 600) {
            tick++;
            if (boss.isActivelyInWater() && tick % 10 == 0) {
                log(String.format("boss swims at %.2f blocks a tick", boss.m_20184_().m_82553_()));
            }
            if (boss.getAttackState() == AttackState.FINAL_DEATH_COUNTDOWN && boss.getFinalDeathTicksRemaining() == 100) {
                CompoundTag saved = boss.saveWithoutId(new CompoundTag());
                boss.m_146870_();
                boss = ModEntities.KOLOBOK.get().m_20615_(level);
                boss.load(saved);
                level.m_7967_(boss);
                log("boss saved and loaded again: " + boss.getStage() + ", " + boss.getAttackState() + ", "
                        + boss.getFinalDeathTicksRemaining() + " ticks left; " + bar(player));
            }
            if (tick % 20 == 0 && player.m_6084_() && boss.m_6084_()) {
                // In the game the player attacks on input; here an attack lands every 20 ticks.
                player.attack(boss);
            }
            level.tick();
            if (boss.m_5448_() != target) {
                target = boss.m_5448_();
                log("target " + (target == null ? "none" : target.m_5446_().getString()));
            }
            if (boss.getStage() != stage) {
                stage = boss.getStage();
                log("stage " + stage + " at " + Math.round(boss.m_21223_()) + " HP; " + bar(player));
            }
            if (boss.getAttackState() != attack) {
                attack = boss.getAttackState();
                if (attack != AttackState.IDLE) {
                    log("attack " + attack + (attack == AttackState.FINAL_DEATH_COUNTDOWN ? "; " + bar(player) : ""));
                }
            }
            for (; sounds < level.sounds.size(); sounds++) {
                if (level.sounds.get(sounds).sound().getLocation().getNamespace().equals("kolobok_boss")) {
                    log("sound " + level.sounds.get(sounds).sound());
                }
            }
            for (; messages < player.messages.size(); messages++) {
                log("message to Steve: " + player.messages.get(messages).getString());
            }
            for (Map.Entry<LivingEntity, Float> entry : health.entrySet()) {
                LivingEntity victim = entry.getKey();
                if (victim.m_21223_() < entry.getValue()) {
                    log(victim.m_5446_().getString() + " takes " + Math.round(entry.getValue() - victim.m_21223_()) + " ("
                            + victim.getLastDamageSource().type().msgId() + "), " + Math.round(victim.m_21223_()) + " HP left"
                            + (victim.m_21223_() <= 0 ? ": " + victim.getLastDamageSource().getLocalizedDeathMessage(victim).getString() : ""));
                }
                entry.setValue(victim.m_21223_());
            }
            for (Entity entity : level.getEntities()) {
                if (seen.add(entity.m_19879_()) && entity instanceof LightningBolt) {
                    log("lightning strikes at " + entity.m_20182_());
                } else if (entity instanceof KolobokMeteorEntity && meteors.add(entity)) {
                    log("meteor falls from " + entity.m_20182_());
                }
            }
            for (Entity meteor : List.copyOf(meteors)) {
                if (meteor.m_213877_()) {
                    meteors.remove(meteor);
                    log("meteor gone at " + meteor.m_20182_() + " after " + meteor.f_19797_ + " ticks");
                }
            }
            for (; packets < player.f_8906_.sent.size(); packets++) {
                Packet packet = player.f_8906_.sent.get(packets);
                if (packet instanceof ClientboundSetTitleTextPacket title) {
                    log("title " + title.text().getString());
                } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
                    log("subtitle " + subtitle.text().getString());
                }
            }
            if (boss.hasFinalDeathDetonated() && !detonated) {
                detonated = true;
                log("detonation; " + bar(player));
            }
            if (detonated && tick % 100 == 0) {
                log("terrain destruction: " + boss.getFinalDestroyedBlocks() + " blocks removed");
            }
            // The game draws every client frame, but this draws one frame per 20 ticks, always
            // with partial tick 0.
            if (tick % 20 == 0 && (!detonated || boss.getAttackTicks() > 0)) {
                frame(client, player, boss, renderers, level);
            }
        }
        log("boss removed: " + boss.m_213877_() + "; " + boss.getFinalDestroyedBlocks() + " blocks destroyed; " + bar(player));
    }

    @SuppressWarnings("unchecked")
    private static void frame(Minecraft client, ServerPlayer player, KolobokBossEntity boss, Map<EntityType<?>, EntityRenderer<?>> renderers, ServerLevel level) {
        client.f_91074_.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        var renderer = (GeoEntityRenderer<KolobokBossEntity>) renderers.get(boss.m_6095_());
        renderer.render(boss, 0.0F, 0.0F, new PoseStack(), new MultiBufferSource.BufferSource(), 0xF000F0);
        var frame = renderer.lastFrame();
        String drawn = frame.drawn().isEmpty() ? "nothing drawn" : frame.model().getPath() + ", "
                + frame.drawn().stream().map(RenderType::texture).map(ResourceLocation::getPath).collect(Collectors.joining(" + "));
        String animations = frame.animations().entrySet().stream().map(e -> e.getKey() + "=" + (e.getValue() == null ? "-" : e.getValue()))
                .collect(Collectors.joining(" "));
        ViewportEvent.ComputeCameraAngles camera = new ViewportEvent.ComputeCameraAngles(0.5D, 0.0F, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(camera);
        String meteors = "";
        for (KolobokMeteorEntity meteor : level.m_6443_(KolobokMeteorEntity.class, boss.m_20191_().m_82400_(200.0D), m -> true)) {
            ((ThrownItemRenderer<KolobokMeteorEntity>) renderers.get(meteor.m_6095_())).render(meteor, 0.0F, 0.0F, new PoseStack(), new MultiBufferSource.BufferSource(), 0);
            meteors = "; meteor drawn as " + ((ThrownItemRenderer<KolobokMeteorEntity>) renderers.get(meteor.m_6095_())).lastItem();
        }
        log(String.format("frame: %s, %s; shake yaw %.2f pitch %.2f roll %.2f%s", drawn, animations,
                camera.getYaw(), camera.getPitch(), camera.getRoll(), meteors));
    }

    private static String bar(ServerPlayer player) {
        if (player.bossBars.isEmpty()) {
            return "no bar";
        }
        var bar = player.bossBars.iterator().next();
        return String.format("bar \"%s\" %s %.2f%s", bar.getName().getString(), bar.getColor(), bar.getProgress(), bar.isVisible() ? "" : " (hidden)");
    }

    private static void log(String text) {
        System.out.printf("%6.2fs  %s%n", tick / 20.0D, text);
    }
}

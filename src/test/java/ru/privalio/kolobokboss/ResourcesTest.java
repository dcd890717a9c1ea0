/*
 * Checks that the data and asset files the code refers to are on the classpath. These are the two
 * damage types in the world's registry, the entity-type tag, each sound's entry, audio file and
 * subtitle, the listed translation keys, the spawn egg model and pack.mcmeta.
 */
package ru.privalio.kolobokboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.world.damagesource.DamageType;
import org.junit.jupiter.api.Test;

import ru.privalio.kolobokboss.registry.ModDamageTypes;

class ResourcesTest {
    private static final List<String> SOUNDS = List.of("boss_spawn", "stage_one_hit", "stage_two_transform", "stage_two_punch", "stage_two_slam",
            "stage_three_transform", "wing_flap", "laser_charge", "laser_fire", "battle_ambience");

    @Test
    void theModShipsEveryDataFileAndAssetItsCodeNames() {
        Registry<DamageType> damageTypes = Host.world().m_9598_().m_175515_(Registries.f_268580_);
        assertEquals("kolobok_boss.stage_four", damageTypes.m_246971_(ModDamageTypes.STAGE_FOUR).value().msgId());
        assertEquals("kolobok_boss.final_nuclear", damageTypes.m_246971_(ModDamageTypes.FINAL_NUCLEAR).value().msgId());
        // An unknown key in the same registry must throw, which shows that the two lookups above
        // found registered entries.
        assertThrows(IllegalStateException.class,
                () -> damageTypes.m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("kolobok_boss", "missing"))));
        assertEquals(2, ClassPathResources.allJson("data/kolobok_boss/tags/entity_types/kolobok_ignore.json").size(), "the mod's tag and the tests' own");

        JsonObject sounds = ClassPathResources.json("assets/kolobok_boss/sounds.json");
        // The keys in sounds.json must equal the ten names exactly, so an extra or missing entry
        // fails.
        assertEquals(Set.copyOf(SOUNDS), sounds.keySet());
        for (String sound : SOUNDS) {
            // Only the first file of each sound is checked. Its namespace prefix is stripped to
            // build the path, so an entry kolobok_boss:x maps to assets/kolobok_boss/sounds/x.ogg.
            String file = sounds.getAsJsonObject(sound).getAsJsonArray("sounds").get(0).getAsString().replace("kolobok_boss:", "");
            assertTrue(ClassPathResources.exists("assets/kolobok_boss/sounds/" + file + ".ogg"), file);
            assertTrue(known("subtitles.kolobok_boss." + sound));
        }
        for (String key : List.of("entity.kolobok_boss.kolobok", "entity.kolobok_boss.kolobok_meteor", "item.kolobok_boss.kolobok_spawn_egg",
                "stage.kolobok_boss.one", "stage.kolobok_boss.two", "stage.kolobok_boss.three", "stage.kolobok_boss.four",
                "bossbar.kolobok_boss.stage", "bossbar.kolobok_boss.final_death", "debug.kolobok_boss.attack", "debug.kolobok_boss.target",
                "debug.kolobok_boss.no_target", "debug.kolobok_boss.stage", "title.kolobok_boss.final_death.run",
                "title.kolobok_boss.final_death.detonation", "death.attack.kolobok_boss.stage_four", "death.attack.kolobok_boss.stage_four.player",
                "death.attack.kolobok_boss.final_nuclear", "death.attack.kolobok_boss.final_nuclear.player")) {
            assertTrue(known(key), key);
        }
        assertTrue(ClassPathResources.exists("assets/kolobok_boss/models/item/kolobok_spawn_egg.json"));
        assertTrue(ClassPathResources.exists("pack.mcmeta"));
    }

    /**
     * getOrDefault hands back the key itself when no translation exists, so a key counts as known
     * only if its text differs from the key. A translation equal to its own key would therefore
     * read as missing.
     */
    private static boolean known(String key) {
        return !Language.getInstance().getOrDefault(key).equals(key);
    }
}

/*
 * Declares the mod's server-side settings as one ForgeConfigSpec, built once in a static
 * initializer. The initializer walks through named sections: general targeting and water movement,
 * each combat stage, the final death blast and client-facing effects. Every setting is a public
 * static value handle that other code reads through get(), and SERVER_SPEC is produced only after
 * all handles exist. Two helpers turn settings into answers: isIgnored matches an entity type's
 * registry string against the ignored-type list, and particleCount scales a base particle count or
 * returns zero when particles are off. A private validator checks each entry of the ignored-type
 * list.
 */
package ru.privalio.kolobokboss.config;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Static holder only: the class is final and its constructor is private, so no instance is created
 * and all state lives in the static fields.
 */
public final class KolobokBossConfig {
    /**
     * Assigned last in the static block, after every define call, so the built spec covers every
     * entry. Java requires each static final field here to be assigned exactly once in that block,
     * so a new setting needs both a field declaration and a define call placed before the build.
     */
    public static final ForgeConfigSpec SERVER_SPEC;

    /**
     * Handles for the general section. Tick values count server ticks at 20 per second, so the
     * default 20-tick target lock lasts one second.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_HEALTH;
    public static final ForgeConfigSpec.DoubleValue PLAYER_PRIORITY_RADIUS;
    public static final ForgeConfigSpec.IntValue TARGET_RESCAN_TICKS;
    public static final ForgeConfigSpec.IntValue TARGET_LOCK_TICKS;
    public static final ForgeConfigSpec.DoubleValue TARGET_DISTANCE_HYSTERESIS;
    public static final ForgeConfigSpec.DoubleValue WATER_MAX_SPEED;
    public static final ForgeConfigSpec.DoubleValue WATER_ACCELERATION;
    public static final ForgeConfigSpec.DoubleValue WATER_DRAG;
    public static final ForgeConfigSpec.BooleanValue DEBUG_MESSAGES;
    /**
     * Holds entity type id strings; the wildcard list type matches what the list-define call
     * returns.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> IGNORED_ENTITY_TYPES;

    /**
     * Stage-one handles; with defaults, contact damage of 10 can land at most once every 14 ticks,
     * which is 0.7 seconds.
     */
    public static final ForgeConfigSpec.DoubleValue STAGE_ONE_DAMAGE;
    public static final ForgeConfigSpec.IntValue STAGE_ONE_HIT_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue STAGE_ONE_MOVEMENT_SPEED;
    public static final ForgeConfigSpec.DoubleValue STAGE_ONE_ORBIT_SPEED;
    public static final ForgeConfigSpec.DoubleValue STAGE_ONE_CHARGE_SPEED;

    /**
     * Stage-two handles; with defaults, a 20-damage melee hit every 22 ticks (1.1 seconds), and a
     * ground slam every 100 ticks (5 seconds) dealing 40 at the centre and 8 at the edge of a
     * 10-block radius.
     */
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_MELEE_DAMAGE;
    public static final ForgeConfigSpec.IntValue STAGE_TWO_MELEE_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_MOVEMENT_SPEED;
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_CHASE_SPEED;
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_MOVEMENT_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue STAGE_TWO_SLAM_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_SLAM_RADIUS;
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_SLAM_CENTER_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_SLAM_EDGE_DAMAGE;

    /**
     * Handles for the one-time stage-three transition blast; terrain destruction is a separate
     * boolean that defaults to off.
     */
    public static final ForgeConfigSpec.BooleanValue TRANSITION_DESTROYS_BLOCKS;
    public static final ForgeConfigSpec.DoubleValue TRANSITION_RADIUS;
    public static final ForgeConfigSpec.DoubleValue TRANSITION_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue TRANSITION_KNOCKBACK;
    public static final ForgeConfigSpec.DoubleValue TRANSITION_TERRAIN_EXPLOSION_POWER;

    /**
     * Laser handles come in pairs of base value and multiplier, so older files that only set the
     * base values still load; the multipliers have their own defaults.
     */
    public static final ForgeConfigSpec.IntValue LASER_CHARGE_TICKS;
    public static final ForgeConfigSpec.DoubleValue LASER_DAMAGE;
    public static final ForgeConfigSpec.IntValue LASER_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue LASER_RANGE;
    public static final ForgeConfigSpec.DoubleValue LASER_LEAD_TICKS;
    public static final ForgeConfigSpec.DoubleValue LASER_TURN_DEGREES_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue LASER_ATTACK_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LASER_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LASER_RANGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LASER_LEAD_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LASER_TURN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LASER_FINAL_AIM_CORRECTION;
    public static final ForgeConfigSpec.DoubleValue LASER_HIT_TOLERANCE;
    public static final ForgeConfigSpec.DoubleValue LASER_FINAL_LEAD_TICKS;
    public static final ForgeConfigSpec.DoubleValue LASER_MAX_LEAD_DISTANCE;

    /**
     * Flight handles for stage three; distance and height values are measured relative to the
     * target.
     */
    public static final ForgeConfigSpec.DoubleValue FLIGHT_MOVEMENT_SPEED;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_SPEED;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_COMBAT_DISTANCE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_MIN_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_PREFERRED_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_MAX_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_HOVER_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_HEIGHT_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_MIN_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_MAX_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_EMERGENCY_HEIGHT;
    public static final ForgeConfigSpec.IntValue FLIGHT_PATH_REFRESH_TICKS;
    public static final ForgeConfigSpec.DoubleValue FLIGHT_STEERING_RESPONSE;

    /**
     * Stage-four handles; the health threshold is an integer while the other amounts are doubles.
     */
    public static final ForgeConfigSpec.IntValue STAGE_FOUR_HEALTH_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue STAGE_FOUR_ASCENT_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue STAGE_FOUR_ASCENT_SPEED;
    public static final ForgeConfigSpec.DoubleValue STAGE_FOUR_ZONE_RADIUS;
    public static final ForgeConfigSpec.IntValue STAGE_FOUR_LIGHTNING_INTERVAL_TICKS;
    public static final ForgeConfigSpec.DoubleValue STAGE_FOUR_LIGHTNING_DAMAGE;
    public static final ForgeConfigSpec.IntValue STAGE_FOUR_MAX_LIGHTNING_TARGETS;
    public static final ForgeConfigSpec.IntValue STAGE_FOUR_METEOR_MIN_PER_SECOND;
    public static final ForgeConfigSpec.IntValue STAGE_FOUR_METEOR_MAX_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue STAGE_FOUR_METEOR_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue STAGE_FOUR_METEOR_SPLASH_RADIUS;
    public static final ForgeConfigSpec.DoubleValue STAGE_FOUR_METEOR_SPAWN_HEIGHT;
    public static final ForgeConfigSpec.IntValue STAGE_FOUR_METEOR_LIFETIME_TICKS;
    public static final ForgeConfigSpec.IntValue STAGE_FOUR_MAX_ACTIVE_METEORS;

    /**
     * Final-death handles; the block budget and the time budget both limit each server tick of
     * deferred destruction.
     */
    public static final ForgeConfigSpec.IntValue FINAL_DEATH_COUNTDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue FINAL_DEATH_BLAST_RADIUS;
    public static final ForgeConfigSpec.DoubleValue FINAL_DEATH_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue FINAL_DEATH_LETHAL_CORE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue FINAL_DEATH_KNOCKBACK;
    public static final ForgeConfigSpec.DoubleValue FINAL_DEATH_DESTRUCTION_RADIUS;
    public static final ForgeConfigSpec.IntValue FINAL_DEATH_BLOCKS_PER_TICK;
    public static final ForgeConfigSpec.IntValue FINAL_DEATH_TIME_BUDGET_MILLIS;

    /**
     * Effect toggles and multipliers; each boolean has its own define call with no range.
     */
    public static final ForgeConfigSpec.BooleanValue PARTICLES_ENABLED;
    public static final ForgeConfigSpec.DoubleValue PARTICLE_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue CAMERA_SHAKE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue CAMERA_SHAKE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO_SHAKE_RANGE;
    public static final ForgeConfigSpec.DoubleValue TRANSITION_SHAKE_RANGE;
    public static final ForgeConfigSpec.BooleanValue BATTLE_AMBIENCE_ENABLED;

    static {
        // One builder carries a section path: push adds a name and pop removes it. Each push below
        // must be paired with a pop before the next section, or later keys would nest under the
        // earlier section.
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("general");
        // The lower bound of 601 keeps the configured maximum strictly above 600, so a file cannot
        // start the boss at or below that first threshold.
        MAX_HEALTH = builder.comment("Maximum boss health. Stage thresholds remain 600 and 300 HP.")
                .defineInRange("maximumHealth", 900.0D, 601.0D, 10_000.0D);
        PLAYER_PRIORITY_RADIUS = builder.comment("Absolute Survival/Adventure player priority radius.")
                .defineInRange("playerPriorityRadius", 50.0D, 8.0D, 128.0D);
        TARGET_RESCAN_TICKS = builder.comment("Ticks between full target rescans; 10 means twice per second.")
                .defineInRange("targetRescanTicks", 10, 2, 100);
        // The range starts at 0, which allows no minimum hold time at all.
        TARGET_LOCK_TICKS = builder.comment("Minimum time to keep a valid target. An eligible player can still interrupt a mob lock.")
                .defineInRange("targetLockTicks", 20, 0, 200);
        // A comment() call applies only to the define that follows it in the same chain.
        TARGET_DISTANCE_HYSTERESIS = builder
                .comment("Extra blocks an equal-priority target must be closer before the boss switches to it.")
                .defineInRange("targetDistanceHysteresis", 1.5D, 0.0D, 16.0D);
        WATER_MAX_SPEED = builder.comment("Maximum actual underwater velocity in blocks per tick.")
                .defineInRange("waterMaxSpeed", 0.48D, 0.1D, 1.0D);
        WATER_ACCELERATION = builder.comment("Underwater steering response; higher values turn faster.")
                .defineInRange("waterAcceleration", 0.34D, 0.05D, 1.0D);
        // The range stops at 1.0, so at most all velocity is retained and this setting can never
        // add speed.
        WATER_DRAG = builder.comment("Velocity retained per underwater tick after vanilla drag compensation.")
                .defineInRange("waterDrag", 0.94D, 0.5D, 1.0D);
        DEBUG_MESSAGES = builder.comment("Send concise target, stage and attack diagnostics to nearby players.")
                .define("debugMessages", false);
        // The two strings become two comment lines in the file. defineListAllowEmpty accepts an
        // empty list, which is also the default, and runs isEntityTypeId on each element.
        IGNORED_ENTITY_TYPES = builder.comment("Entity type IDs ignored as combat targets in addition to the kolobok_ignore tag.",
                        "Example: [\"minecraft:armor_stand\", \"another_mod:technical_mob\"]")
                .defineListAllowEmpty("ignoredEntityTypes", List.of(), KolobokBossConfig::isEntityTypeId);
        // Closes general; the following keys are resolved under stageOne.
        builder.pop();

        builder.push("stageOne");
        // Keys are relative to the current section. contactDamage here, movementSpeed and the
        // other repeated names never clash with same-named keys in stageTwo, stageThreeFlight or
        // other sections.
        STAGE_ONE_DAMAGE = builder.defineInRange("contactDamage", 10.0D, 0.0D, 2048.0D);
        STAGE_ONE_HIT_COOLDOWN_TICKS = builder.defineInRange("contactCooldownTicks",
                14, 1, 200);
        STAGE_ONE_MOVEMENT_SPEED = builder.defineInRange("movementSpeed",
                0.42D, 0.05D, 1.0D);
        STAGE_ONE_ORBIT_SPEED = builder.defineInRange("orbitNavigationSpeed", 1.25D, 0.1D, 3.0D);
        STAGE_ONE_CHARGE_SPEED = builder.defineInRange("chargeNavigationSpeed", 1.45D, 0.1D, 3.0D);
        builder.pop();

        builder.push("stageTwo");
        STAGE_TWO_MELEE_DAMAGE = builder.defineInRange("meleeDamage", 20.0D, 0.0D, 2048.0D);
        STAGE_TWO_MELEE_COOLDOWN_TICKS = builder.defineInRange("meleeCooldownTicks",
                22, 1, 400);
        STAGE_TWO_MOVEMENT_SPEED = builder.defineInRange("movementSpeed",
                0.34D, 0.05D, 1.0D);
        STAGE_TWO_CHASE_SPEED = builder.defineInRange("chaseNavigationSpeed",
                1.05D, 0.1D, 3.0D);
        // With defaults, multiplying the stage-two movement speed 0.34 by 1.5 gives 0.51, and
        // multiplying the chase speed 1.05 by 1.5 gives 1.575.
        STAGE_TWO_MOVEMENT_SPEED_MULTIPLIER = builder
                .comment("Real stage-two speed multiplier, applied to movement and path navigation.")
                .defineInRange("movementSpeedMultiplier", 1.5D,
                        0.25D, 3.0D);
        // Bounds of 20 to 2400 ticks allow a cooldown from one second to two minutes.
        STAGE_TWO_SLAM_COOLDOWN_TICKS = builder.defineInRange("groundSlamCooldownTicks",
                100, 20, 2400);
        STAGE_TWO_SLAM_RADIUS = builder.defineInRange("groundSlamRadius",
                10.0D, 1.0D, 32.0D);
        // Centre and edge damage are independent ranges; neither is forced above the other.
        STAGE_TWO_SLAM_CENTER_DAMAGE = builder.defineInRange("groundSlamCenterDamage",
                40.0D, 0.0D, 2048.0D);
        STAGE_TWO_SLAM_EDGE_DAMAGE = builder.defineInRange("groundSlamEdgeDamage",
                8.0D, 0.0D, 2048.0D);
        builder.pop();

        builder.push("stageThreeTransition");
        // A plain define with a boolean default accepts only true or false.
        TRANSITION_DESTROYS_BLOCKS = builder
                .comment("Allow the one-time stage-three transition blast to destroy terrain. Default: false.")
                .define("destroysBlocks", false);
        TRANSITION_RADIUS = builder.defineInRange("radius", 25.0D, 1.0D, 64.0D);
        TRANSITION_DAMAGE = builder.defineInRange("damage", 80.0D, 0.0D, 2048.0D);
        TRANSITION_KNOCKBACK = builder.defineInRange("knockback",
                3.5D, 0.0D, 16.0D);
        // The range includes 0.
        TRANSITION_TERRAIN_EXPLOSION_POWER = builder.defineInRange("terrainExplosionPower",
                8.0D, 0.0D, 32.0D);
        builder.pop();

        builder.push("stageThreeLaser");
        // The default charge of 14 ticks is 0.7 seconds before any multiplier; the cooldown
        // default of 40 ticks is two seconds.
        LASER_CHARGE_TICKS = builder.defineInRange("chargeTicks",
                14, 1, 200);
        LASER_DAMAGE = builder.defineInRange("damage", 30.0D, 0.0D, 2048.0D);
        LASER_COOLDOWN_TICKS = builder.defineInRange("cooldownTicks",
                40, 1, 1200);
        LASER_RANGE = builder.defineInRange("range", 60.0D, 4.0D, 128.0D);
        LASER_LEAD_TICKS = builder.defineInRange("targetLeadTicks",
                4.0D, 0.0D, 20.0D);
        LASER_TURN_DEGREES_PER_TICK = builder.defineInRange("turnDegreesPerTick",
                7.5D, 0.5D, 45.0D);
        // At the default 1.5, dividing the 14-tick charge gives about 9.3 ticks and dividing the
        // 40-tick cooldown gives about 26.7 ticks. The 0.25 lower bound keeps the multiplier
        // positive.
        LASER_ATTACK_SPEED_MULTIPLIER = builder
                .comment("Stage-three aggression multiplier. Shortens both charge and cooldown without invalidating old configs.")
                .defineInRange("attackSpeedMultiplier",
                        1.5D, 0.25D, 4.0D);
        // The product of the default damage 30 and this default 1.5 is 45.
        LASER_DAMAGE_MULTIPLIER = builder.comment("Multiplier applied to configured laser damage.")
                .defineInRange("damageMultiplier", 1.5D, 0.0D, 8.0D);
        // The product of the default range 60 and this default is about 80 blocks.
        LASER_RANGE_MULTIPLIER = builder.comment("Multiplier applied to configured laser range.")
                .defineInRange("rangeMultiplier", 1.3333333333D, 0.25D, 4.0D);
        // The product of the default lead of 4 ticks and this default 1.5 is 6 ticks.
        LASER_LEAD_MULTIPLIER = builder.comment("Multiplier applied to target velocity prediction time.")
                .defineInRange("leadMultiplier", 1.5D, 0.0D, 4.0D);
        // The product of the default 7.5 degrees per tick and this default 2.4 is 18 degrees per
        // tick.
        LASER_TURN_MULTIPLIER = builder.comment("Multiplier applied to laser tracking turn rate.")
                .defineInRange("turnMultiplier", 2.4D, 0.25D, 8.0D);
        // Bounded to 0 through 1, so the value always reads as a fraction of full correction.
        LASER_FINAL_AIM_CORRECTION = builder
                .comment("Last-moment correction toward the server target position. 1 is perfect correction.")
                .defineInRange("finalAimCorrection",
                        0.92D, 0.0D, 1.0D);
        LASER_HIT_TOLERANCE = builder
                .comment("Extra beam hit tolerance in blocks. Walls never affect stage-three laser damage.")
                .defineInRange("hitTolerance", 2.0D, 0.0D, 8.0D);
        LASER_FINAL_LEAD_TICKS = builder
                .comment("Prediction time used for the final server-side firing correction.")
                .defineInRange("finalLeadTicks",
                        1.25D, 0.0D, 10.0D);
        // A value of 0 is allowed and gives a lead distance of zero.
        LASER_MAX_LEAD_DISTANCE = builder
                .comment("Maximum distance that velocity prediction may lead the target.")
                .defineInRange("maximumLeadDistance",
                        8.0D, 0.0D, 32.0D);
        builder.pop();

        builder.push("stageThreeFlight");
        FLIGHT_MOVEMENT_SPEED = builder.defineInRange("movementSpeed",
                0.42D, 0.05D, 1.0D);
        FLIGHT_SPEED = builder.defineInRange("navigationSpeed",
                1.25D, 0.1D, 3.0D);
        // Multiplying the default navigation speed 1.25 by 1.75 gives about 2.19.
        FLIGHT_SPEED_MULTIPLIER = builder
                .comment("Real stage-three speed multiplier, applied to flight attributes, navigation and direct steering.")
                .defineInRange("speedMultiplier", 1.75D, 0.25D, 4.0D);
        // Applied to the defaults, 0.75 turns the 9, 16 and 22 block distances into 6.75, 12 and
        // 16.5.
        FLIGHT_COMBAT_DISTANCE_MULTIPLIER = builder
                .comment("Compresses the old combat-distance settings to keep the final stage under constant pressure.")
                .defineInRange("combatDistanceMultiplier",
                        0.75D, 0.25D, 2.0D);
        // The three distance ranges overlap, so each is checked only against its own bounds.
        FLIGHT_MIN_DISTANCE = builder.defineInRange("minimumCombatDistance",
                9.0D, 3.0D, 40.0D);
        FLIGHT_PREFERRED_DISTANCE = builder.defineInRange("preferredCombatDistance",
                16.0D, 4.0D, 50.0D);
        FLIGHT_MAX_DISTANCE = builder.defineInRange("maximumCombatDistance",
                22.0D, 5.0D, 60.0D);
        FLIGHT_HOVER_HEIGHT = builder.defineInRange("heightAboveTarget",
                6.0D, 1.0D, 16.0D);
        // With defaults, 6 times 2.1666666667 is about 13 blocks, which lies inside the 8 to 18
        // block band set by the next two entries.
        FLIGHT_HEIGHT_MULTIPLIER = builder
                .comment("Multiplier applied to the existing heightAboveTarget setting; the result is clamped below.")
                .defineInRange("heightMultiplier", 2.1666666667D, 0.25D, 8.0D);
        FLIGHT_MIN_HEIGHT = builder.comment("Normal minimum altitude above a non-aquatic target.")
                .defineInRange("minimumHeightAboveTarget", 8.0D, 1.0D, 64.0D);
        FLIGHT_MAX_HEIGHT = builder.comment("Normal maximum altitude above a non-aquatic target.")
                .defineInRange("maximumHeightAboveTarget", 18.0D, 2.0D, 96.0D);
        // The default 48 is well above the normal 18-block maximum height.
        FLIGHT_EMERGENCY_HEIGHT = builder
                .comment("Maximum target-relative altitude used to clear buildings, caves and very large flying targets.")
                .defineInRange("emergencyHeightAboveTarget",
                        48.0D, 4.0D, 128.0D);
        // Ranges from every tick up to once a second.
        FLIGHT_PATH_REFRESH_TICKS = builder.comment("Ticks between 3D destination recalculations while fighting.")
                .defineInRange("pathRefreshTicks", 3, 1, 20);
        FLIGHT_STEERING_RESPONSE = builder
                .comment("Direct-flight acceleration and turn response when the route is collision-free.")
                .defineInRange("steeringResponse",
                        0.38D, 0.05D, 1.0D);
        builder.pop();

        builder.push("stageFour");
        // The upper bound of 299 keeps this threshold strictly under 300. The value is an integer,
        // so thresholds are whole hit points.
        STAGE_FOUR_HEALTH_THRESHOLD = builder
                .comment("Health at or below which stage four starts. Stage three occupies 300 HP down to this value + 1.")
                .defineInRange("healthThreshold", 150, 1, 299);
        STAGE_FOUR_ASCENT_HEIGHT = builder.comment("Target-relative vertical rise when stage four begins.")
                .defineInRange("ascentHeight", 20.0D, 4.0D, 64.0D);
        STAGE_FOUR_ASCENT_SPEED = builder.comment("Collision-resolved ascent velocity in blocks per tick.")
                .defineInRange("ascentSpeed", 1.2D, 0.1D, 2.5D);
        STAGE_FOUR_ZONE_RADIUS = builder.comment("Spherical multi-target destruction-zone radius.")
                .defineInRange("zoneRadius", 100.0D, 16.0D, 256.0D);
        // The lower bound of 5 ticks limits sweeps to at most four per second.
        STAGE_FOUR_LIGHTNING_INTERVAL_TICKS = builder
                .comment("Ticks between bounded mass lightning scans; 20 means once per second per target.")
                .defineInRange("lightningIntervalTicks", 20, 5, 200);
        STAGE_FOUR_LIGHTNING_DAMAGE = builder.defineInRange("lightningDamage",
                20.0D, 0.0D, 2048.0D);
        STAGE_FOUR_MAX_LIGHTNING_TARGETS = builder
                .comment("Safety cap per lightning sweep. All eligible targets are hit when their count is below this cap.")
                .defineInRange("maximumLightningTargetsPerSweep",
                        256, 1, 1024);
        // Both meteor-rate bounds run from 0 to 20, and 0 is allowed.
        STAGE_FOUR_METEOR_MIN_PER_SECOND = builder
                .comment("Minimum meteors scheduled in each 20-tick window.")
                .defineInRange("minimumMeteorsPerSecond",
                        2, 0, 20);
        STAGE_FOUR_METEOR_MAX_PER_SECOND = builder
                .comment("Maximum meteors scheduled in each 20-tick window.")
                .defineInRange("maximumMeteorsPerSecond",
                        4, 0, 20);
        STAGE_FOUR_METEOR_DAMAGE = builder.defineInRange("meteorDamage",
                30.0D, 0.0D, 2048.0D);
        STAGE_FOUR_METEOR_SPLASH_RADIUS = builder.defineInRange("meteorSplashRadius",
                5.0D, 1.0D, 24.0D);
        // The minimum of 12 blocks is the lowest spawn offset a file may set.
        STAGE_FOUR_METEOR_SPAWN_HEIGHT = builder.comment("Meteor spawn height above terrain or Kolobok.")
                .defineInRange("meteorSpawnHeight", 48.0D, 12.0D, 128.0D);
        STAGE_FOUR_METEOR_LIFETIME_TICKS = builder.comment("Hard projectile lifetime cap preventing leaked meteors.")
                .defineInRange("meteorLifetimeTicks", 200, 20, 1200);
        // Counted per boss, with at least one allowed.
        STAGE_FOUR_MAX_ACTIVE_METEORS = builder
                .comment("Per-boss active meteor safety cap.")
                .defineInRange("maximumActiveMeteors", 48, 1, 256);
        builder.pop();

        builder.push("finalDeath");
        FINAL_DEATH_COUNTDOWN_TICKS = builder.comment("Stage-four death countdown. 200 ticks equals 10 seconds.")
                .defineInRange("countdownTicks", 200, 20, 1200);
        FINAL_DEATH_BLAST_RADIUS = builder.comment("Living-entity damage and shockwave radius.")
                .defineInRange("blastRadius", 150.0D, 16.0D, 256.0D);
        FINAL_DEATH_DAMAGE = builder.comment("Base nuclear damage before edge falloff.")
                .defineInRange("baseDamage", 500.0D, 1.0D, 100_000.0D);
        // The default core of 75 blocks is half the default 150-block blast radius.
        FINAL_DEATH_LETHAL_CORE_RADIUS = builder
                .comment("Radius in which damage is raised to exceed the victim's maximum health.")
                .defineInRange("lethalCoreRadius", 75.0D, 1.0D, 256.0D);
        FINAL_DEATH_KNOCKBACK = builder.comment("Maximum radial shockwave velocity near the epicentre.")
                .defineInRange("knockback", 14.0D, 0.0D, 64.0D);
        FINAL_DEATH_DESTRUCTION_RADIUS = builder
                .comment("Terrain-clearing radius. Blast resistance is intentionally ignored; bedrock alone is preserved.")
                .defineInRange("destructionRadius", 150.0D, 4.0D, 256.0D);
        // At the default 4096 checks per tick, one million positions take about 245 ticks, roughly
        // 12 seconds.
        FINAL_DEATH_BLOCKS_PER_TICK = builder
                .comment("Hard cap on block positions examined per server tick during deferred terrain destruction.")
                .defineInRange("blockChecksPerTick", 4096, 64, 32_768);
        // The default 8 ms uses less than a sixth of a 50 ms tick. The 40 ms maximum still leaves
        // 10 ms of the tick.
        FINAL_DEATH_TIME_BUDGET_MILLIS = builder
                .comment("Secondary wall-clock budget for each destruction batch, protecting the 50 ms server tick.")
                .defineInRange("timeBudgetMillis", 8, 1, 40);
        builder.pop();

        builder.push("effects");
        PARTICLES_ENABLED = builder.define("particlesEnabled", true);
        // The 0.1 lower bound means a scaled count never reaches zero from this multiplier alone;
        // see particleCount.
        PARTICLE_MULTIPLIER = builder.comment("Particle count multiplier, capped at 2 to protect clients.")
                .defineInRange("particleMultiplier", 1.0D, 0.1D, 2.0D);
        CAMERA_SHAKE_ENABLED = builder.define("cameraShakeEnabled", true);
        // A multiplier of 0 is allowed alongside the separate on/off switch.
        CAMERA_SHAKE_MULTIPLIER = builder.defineInRange("cameraShakeMultiplier",
                1.0D, 0.0D, 2.0D);
        // A range of 0 is allowed for both shake ranges.
        STAGE_TWO_SHAKE_RANGE = builder.defineInRange("groundSlamShakeRange",
                12.0D, 0.0D, 48.0D);
        TRANSITION_SHAKE_RANGE = builder.defineInRange("transitionShakeRange",
                30.0D, 0.0D, 96.0D);
        BATTLE_AMBIENCE_ENABLED = builder
                .comment("Play the original procedural combat ambience while a target exists.")
                .define("battleAmbienceEnabled", true);
        builder.pop();

        // Built only after the last pop, so every section is closed when the spec is created.
        SERVER_SPEC = builder.build();
    }

    /**
     * Converts the value the registry call returns for this type to a string and tests for exact,
     * case-sensitive membership in the configured list, so entries spelled differently from that
     * string never match. The kolobok_ignore tag named in the list's comment is not consulted
     * here.
     */
    public static boolean isIgnored(EntityType<?> type) {
        String id = BuiltInRegistries.f_256780_.m_7981_(type).toString();
        return IGNORED_ENTITY_TYPES.get().contains(id);
    }

    /**
     * Returns 0 only when particles are disabled. Otherwise the rounded product is raised to at
     * least 1. A base of 10 at 1.5 gives 15. A base of 1 at 0.1 rounds 0.1 down to 0, which
     * becomes 1. A base of 0 or a negative base also gives 1.
     */
    public static int particleCount(int baseCount) {
        if (!PARTICLES_ENABLED.get()) {
            return 0;
        }
        // Math.round on a double returns a long, so the cast narrows it to int before the floor of
        // 1 is applied.
        return Math.max(1, (int) Math.round(baseCount * PARTICLE_MULTIPLIER.get()));
    }

    /**
     * Rejects any non-String element outright. A String passes only when
     * ResourceLocation.m_135820_ returns a non-null value for it.
     */
    private static boolean isEntityTypeId(Object value) {
        return value instanceof String id && ResourceLocation.m_135820_(id) != null;
    }

    /**
     * Private and empty so that no code outside the class can create an instance.
     */
    private KolobokBossConfig() {
    }
}

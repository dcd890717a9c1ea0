/*
 * Target goal that ticks continuously and always ranks players in range above mobs. A scan picks
 * the closest eligible player, or, when there is none, the mob with the highest max health. A
 * valid target is rechecked each TARGET_RESCAN_TICKS, and a lock after each switch blocks switches
 * within the same kind. In stage four the goal clears any target and does not scan.
 */
package ru.privalio.kolobokboss.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;
import ru.privalio.kolobokboss.entity.stage.KolobokStage;
import ru.privalio.kolobokboss.registry.ModEntityTypeTags;

public final class KolobokTargetGoal extends Goal {

    private final KolobokBossEntity boss;
    /**
     * Ticks left until the next scan; it is reset to TARGET_RESCAN_TICKS after every scan.
     */
    private int rescanCooldown;
    /**
     * Starts after each switch to a non-null target. While it is positive, a mob target may still
     * give way to a player, but no other switch happens.
     */
    private int targetLockTicks;
    /**
     * The last target this goal set. It lets the goal tell a target that has just been lost from
     * one that was never set.
     */
    private LivingEntity trackedTarget;

    public KolobokTargetGoal(KolobokBossEntity boss) {
        this.boss = boss;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Both start and continue checks return true, so once started the goal keeps ticking.
        return true;
    }

    @Override
    public void m_8037_() {
        if (this.boss.getStage() == KolobokStage.STAGE_FOUR) {
            if (this.boss.m_5448_() != null || this.trackedTarget != null) {
                this.changeTarget(this.boss.m_5448_(), null);
            }
            this.rescanCooldown = KolobokBossConfig.TARGET_RESCAN_TICKS.get();
            return;
        }

        if (this.targetLockTicks > 0) {
            this.targetLockTicks--;
        }

        LivingEntity current = this.boss.m_5448_();
        boolean invalidCurrent = !this.isValidTarget(current);
        if (invalidCurrent) {
            // If the boss still holds an invalid target, or this goal had recorded one, the scan
            // runs at once. Otherwise it waits for the cooldown. After a failed scan trackedTarget
            // becomes null, so later scans run only once per period.
            boolean justLostTarget = current != null || this.trackedTarget != null;
            if (justLostTarget || --this.rescanCooldown <= 0) {
                this.changeTarget(current, this.findBestTarget());
                this.rescanCooldown = KolobokBossConfig.TARGET_RESCAN_TICKS.get();
            }
            return;
        }

        if (--this.rescanCooldown > 0) {
            return;
        }

        // Reached only when the current target is valid and the cooldown has run out.
        LivingEntity replacement = this.findBestTarget();
        if (this.shouldSwitchTarget(current, replacement)) {
            this.changeTarget(current, replacement);
        }
        this.rescanCooldown = KolobokBossConfig.TARGET_RESCAN_TICKS.get();
    }

    /**
     * Mobs are queried only when no eligible player is found, so any player in range wins over
     * every mob.
     */
    private LivingEntity findBestTarget() {
        AABB searchBox = this.boss.m_20191_().m_82400_(this.targetRange());
        List<ServerPlayer> players = this.boss.m_9236_().m_6443_(ServerPlayer.class, searchBox, this::isEligiblePlayer);
        LivingEntity closestPlayer = this.findClosestPlayer(players);
        if (closestPlayer != null) {
            return closestPlayer;
        }

        List<LivingEntity> mobs = this.boss.m_9236_().m_6443_(LivingEntity.class, searchBox, this::isEligibleNonPlayer);
        return this.findStrongestMob(mobs);
    }

    private LivingEntity findClosestPlayer(List<ServerPlayer> players) {
        ServerPlayer closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (ServerPlayer player : players) {
            double distance = this.boss.m_20280_(player);
            // Ties on distance go to the lower entity id
            if (distance < closestDistance || distance == closestDistance
                    && (closest == null || player.m_19879_() < closest.m_19879_())) {
                closest = player;
                closestDistance = distance;
            }
        }
        return closest;
    }

    private LivingEntity findStrongestMob(List<LivingEntity> mobs) {
        LivingEntity strongest = null;
        double strongestMaxHealth = Double.NEGATIVE_INFINITY;
        double closestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : mobs) {
            double candidateMaxHealth = this.maxHealth(candidate);
            double candidateDistance = this.boss.m_20280_(candidate);
            // Ranking is by max health, then the smaller m_20280_ value, then the lower entity id.
            // For example, a 40-health mob far away beats a 20-health mob close by.
            int healthComparison = Double.compare(candidateMaxHealth, strongestMaxHealth);
            if (healthComparison > 0
                    || healthComparison == 0 && (candidateDistance < closestDistance
                    || candidateDistance == closestDistance
                    && (strongest == null || candidate.m_19879_() < strongest.m_19879_()))) {
                strongest = candidate;
                strongestMaxHealth = candidateMaxHealth;
                closestDistance = candidateDistance;
            }
        }
        return strongest;
    }

    /**
     * A player replaces a mob even while the lock is active, and a mob never replaces a player.
     * Within the same kind the lock blocks any switch; after it, a player yields to any strictly
     * closer player. A mob yields to higher max health, or, on equal health, to a mob closer by
     * more than the hysteresis.
     */
    private boolean shouldSwitchTarget(LivingEntity current, LivingEntity replacement) {
        if (replacement == null || replacement == current) {
            return false;
        }

        boolean currentIsPlayer = current instanceof ServerPlayer;
        boolean replacementIsPlayer = replacement instanceof ServerPlayer;
        if (replacementIsPlayer && !currentIsPlayer) {
            return true;
        }
        if (currentIsPlayer && !replacementIsPlayer) {
            return false;
        }
        if (this.targetLockTicks > 0) {
            return false;
        }
        if (currentIsPlayer) {
            return this.boss.m_20280_(replacement) < this.boss.m_20280_(current);
        }

        double currentMaxHealth = this.maxHealth(current);
        double replacementMaxHealth = this.maxHealth(replacement);
        int healthComparison = Double.compare(replacementMaxHealth, currentMaxHealth);
        if (healthComparison > 0) {
            return true;
        }
        if (healthComparison < 0) {
            return false;
        }

        double distanceHysteresis = KolobokBossConfig.TARGET_DISTANCE_HYSTERESIS.get();
        // Example: with a hysteresis of 3, a mob at distance 10 replaces one at 14, since 13 < 14,
        // but not one at 12.
        return Math.sqrt(this.boss.m_20280_(replacement)) + distanceHysteresis < Math.sqrt(this.boss.m_20280_(current));
    }

    /**
     * When the target is unchanged, only the record is refreshed: there is no call to m_6710_, no
     * debug report and no new lock. Clearing the target sets the lock to zero.
     */
    private void changeTarget(LivingEntity previous, LivingEntity replacement) {
        if (previous == replacement) {
            this.trackedTarget = replacement;
            return;
        }
        this.boss.m_6710_(replacement);
        this.boss.debugTargetChange(previous, replacement);
        this.trackedTarget = replacement;
        this.targetLockTicks = replacement == null ? 0 : KolobokBossConfig.TARGET_LOCK_TICKS.get();
    }

    private double maxHealth(LivingEntity entity) {
        return entity.m_21133_(Attributes.f_22276_);
    }

    /**
     * Basic checks come first, then the same eligibility rules the scan uses, so a target is kept
     * only while a fresh scan could still pick it.
     */
    private boolean isValidTarget(LivingEntity target) {
        if (target == null || target.m_213877_() || target.m_9236_() != this.boss.m_9236_()
                || !target.m_6084_()
                || this.boss.m_20280_(target) > this.targetRangeSqr()) {
            return false;
        }
        if (target instanceof ServerPlayer player) {
            return this.isEligiblePlayer(player);
        }
        return this.isEligibleNonPlayer(target);
    }

    private boolean isEligiblePlayer(ServerPlayer player) {
        return player.m_6084_()
                && !player.m_7500_()
                && !player.m_5833_()
                && this.boss.m_20280_(player) <= this.targetRangeSqr()
                && !this.isIgnored(player);
    }

    /**
     * Excludes the boss itself, every Kolobok boss and every player, since players go through
     * isEligiblePlayer instead.
     */
    private boolean isEligibleNonPlayer(LivingEntity entity) {
        return entity != this.boss
                && !(entity instanceof KolobokBossEntity)
                && !(entity instanceof Player)
                && !entity.m_213877_()
                && entity.m_9236_() == this.boss.m_9236_()
                && entity.m_6084_()
                && entity.m_6097_()
                && this.boss.m_20280_(entity) <= this.targetRangeSqr()
                && !this.isIgnored(entity);
    }

    /**
     * A type is ignored if it has the KOLOBOK_IGNORE tag or if the config lists it; either one is
     * enough.
     */
    private boolean isIgnored(LivingEntity entity) {
        return entity.m_6095_().m_204039_(ModEntityTypeTags.KOLOBOK_IGNORE)
                || KolobokBossConfig.isIgnored(entity.m_6095_());
    }

    /**
     * This one radius sets both the size of the search box and the squared-distance eligibility
     * limit.
     */
    private double targetRange() {
        return KolobokBossConfig.PLAYER_PRIORITY_RADIUS.get();
    }

    private double targetRangeSqr() {
        double range = this.targetRange();
        return range * range;
    }
}

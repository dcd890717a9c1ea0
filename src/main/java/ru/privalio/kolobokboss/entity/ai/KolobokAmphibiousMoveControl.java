/*
 * While the boss is actively in water, this steers it in full 3D toward the wanted position;
 * otherwise it falls back to the inherited MoveControl behaviour. Each water tick it turns the
 * boss toward the target, caps the speed from config, and blends the current motion toward the
 * desired velocity.
 */
package ru.privalio.kolobokboss.entity.ai;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

import ru.privalio.kolobokboss.config.KolobokBossConfig;
import ru.privalio.kolobokboss.entity.KolobokBossEntity;

public final class KolobokAmphibiousMoveControl extends MoveControl {

    /**
     * 0.09 is 0.3 squared, so the boss counts as arrived once it is within 0.3 blocks.
     */
    private static final double ARRIVAL_DISTANCE_SQR = 0.09D;

    private final KolobokBossEntity boss;

    public KolobokAmphibiousMoveControl(KolobokBossEntity boss) {
        super(boss);
        this.boss = boss;
    }

    @Override
    public void m_8126_() {
        if (!this.boss.isActivelyInWater()) {
            super.m_8126_();
            return;
        }

        // With no move request, motion decays every tick (×0.82 horizontally, ×0.72 vertically),
        // so the boss drifts to a stop.
        if (this.f_24981_ != MoveControl.Operation.MOVE_TO) {
            this.boss.m_7910_(0.0F);
            Vec3 motion = this.boss.m_20184_();
            this.boss.m_20334_(motion.f_82479_ * 0.82D, motion.f_82480_ * 0.72D, motion.f_82481_ * 0.82D);
            return;
        }

        // The request is consumed at once, so the boss keeps moving only while a new MOVE_TO is
        // set each tick.
        this.f_24981_ = MoveControl.Operation.WAIT;
        Vec3 target = new Vec3(this.f_24975_ - this.boss.m_20185_(), this.f_24976_ - this.boss.m_20186_(), this.f_24977_ - this.boss.m_20189_());
        double distanceSqr = target.m_82556_();
        if (distanceSqr < ARRIVAL_DISTANCE_SQR) {
            this.boss.m_7910_(0.0F);
            this.boss.m_20256_(this.boss.m_20184_().m_82490_(0.7D));
            return;
        }

        double horizontal = Math.sqrt(target.f_82479_ * target.f_82479_ + target.f_82481_ * target.f_82481_);
        // Yaw changes only when the horizontal offset exceeds 0.001, so a near-vertical move keeps
        // the current facing. Turns use a 36-degree step, and f_20883_ is copied from the new yaw.
        if (horizontal > 0.001D) {
            float targetYaw = (float) (Mth.m_14136_(target.f_82481_, target.f_82479_) * (180.0F / (float) Math.PI)) - 90.0F;
            this.boss.m_146922_(m_24991_(this.boss.m_146908_(), targetYaw, 36.0F));
            this.boss.f_20883_ = this.boss.m_146908_();
        }

        double requestedSpeed = this.boss.m_21133_(Attributes.f_22279_) * this.f_24978_;
        // Speed is the lower of the config cap and the attribute value times the requested
        // multiplier.
        double speed = Math.min(KolobokBossConfig.WATER_MAX_SPEED.get(), requestedSpeed);
        Vec3 desiredMotion = target.m_82541_().m_82490_(speed);
        double acceleration = KolobokBossConfig.WATER_ACCELERATION.get();
        Vec3 currentMotion = this.boss.m_20184_();
        // Steering moves current motion a fraction of the way toward the desired motion, set by
        // the acceleration. Example: with acceleration 0.2, a speed of 0 and a desired speed of
        // 0.5, the new speed is 0.1, then 0.18 on the next tick.
        Vec3 steeredMotion = currentMotion.m_82549_(desiredMotion.m_82546_(currentMotion).m_82490_(acceleration));
        this.boss.m_20256_(steeredMotion);
        this.boss.m_7910_((float) speed);
    }
}

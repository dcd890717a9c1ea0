// Stand-in for Minecraft's MoveControl: MOVE_TO turns the mob toward the wanted point and sets its
// forward input to its movement speed times the speed modifier; each order lasts one tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        f_24981_ = Operation.MOVE_TO;
    }

    public void m_8126_() {
        // STRAFE is treated as WAIT here, unlike Minecraft.
        if (f_24981_ != Operation.MOVE_TO) {
            mob.setZza(0.0F);
            return;
        }
        f_24981_ = Operation.WAIT;
        double dx = f_24975_ - mob.m_20185_();
        double dz = f_24977_ - mob.m_20189_();
        if (dx * dx + dz * dz < 2.5E-7D) {
            mob.setZza(0.0F);
            return;
        }
        turnToward(dx, dz, 90.0F);
        mob.m_7910_((float) (f_24978_ * mob.m_21133_(Attributes.f_22279_)));
        // This jumps only for a rise above a fixed 0.6, whereas Minecraft uses the mob's step
        // height and also jumps at a block in the way.
        if (f_24976_ - mob.m_20186_() > 0.6D && dx * dx + dz * dz < Math.max(1.0D, mob.m_20205_() * mob.m_20205_())) {
            mob.m_21569_().m_24901_();
        }
    }

    protected void turnToward(double dx, double dz, float maxTurn) {
        float yaw = (float) (Mth.m_14136_(dz, dx) * 180.0D / Math.PI) - 90.0F;
        mob.m_146922_(m_24991_(mob.m_146908_(), yaw, maxTurn));
        mob.f_20883_ = mob.m_146908_();
    }

    protected float m_24991_(float from, float to, float max) {
        float change = Mth.m_14036_(Mth.wrapDegrees(to - from), -max, max);
        return from + change;
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}

// Stand-in for Minecraft's AABB: an axis-aligned box with real math.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2.0D, (f_82289_ + f_82292_) / 2.0D, (f_82290_ + f_82293_) / 2.0D);
    }

    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public AABB m_82383_(Vec3 offset) {
        return m_82386_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
    }

    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** Grows the box along the movement, as a sweep of it would cover. */
    public AABB expandTowards(Vec3 movement) {
        return new AABB(f_82288_ + Math.min(0, movement.f_82479_), f_82289_ + Math.min(0, movement.f_82480_),
                f_82290_ + Math.min(0, movement.f_82481_), f_82291_ + Math.max(0, movement.f_82479_),
                f_82292_ + Math.max(0, movement.f_82480_), f_82293_ + Math.max(0, movement.f_82481_));
    }

    public boolean m_82381_(AABB other) {
        return f_82288_ < other.f_82291_ && f_82291_ > other.f_82288_ && f_82289_ < other.f_82292_
                && f_82292_ > other.f_82289_ && f_82290_ < other.f_82293_ && f_82293_ > other.f_82290_;
    }

    public boolean m_82390_(Vec3 point) {
        return point.f_82479_ >= f_82288_ && point.f_82479_ < f_82291_ && point.f_82480_ >= f_82289_
                && point.f_82480_ < f_82292_ && point.f_82481_ >= f_82290_ && point.f_82481_ < f_82293_;
    }

    /** The first point where the segment from..to enters the box (slab method). */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] lo = {f_82288_, f_82289_, f_82290_};
        double[] hi = {f_82291_, f_82292_, f_82293_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            // Deltas below 1.0E-12 count as parallel here; Minecraft's clip uses 1.0E-7 on each
            // axis.
            if (Math.abs(delta[axis]) < 1.0E-12D) {
                if (start[axis] < lo[axis] || start[axis] > hi[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (lo[axis] - start[axis]) / delta[axis];
            double t2 = (hi[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        // Starting on a max face and leaving (x 1 to 2, box 0..1) gives enter 0 = exit 0 and
        // returns the start, while Minecraft's clip needs a hit strictly ahead and gives empty.
        if (enter > exit || enter <= 0.0D && m_82390_(from)) {
            return Optional.empty();
        }
        return Optional.of(from.m_165921_(to, enter));
    }

    @Override
    public String toString() {
        // Minecraft's AABB prints min and max in separate brackets.
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + " -> " + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}

// Stand-in for Minecraft's PathNavigation: a path is a straight line to its end, refused where the end
// is not a stable destination; ticking feeds its points to the move control. This one keeps to the ground.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level f_26495_;
    private Path path;
    private double speedModifier;
    private boolean canFloat;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.f_26495_ = level;
    }

    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canFloat() {
        return canFloat;
    }

    /**
     * This is an empty body, whereas Minecraft scales how many nodes a path search may visit.
     */
    public void m_26529_(float multiplier) {
    }

    /** The block below the end must not be air. */
    public boolean m_6342_(BlockPos pos) {
        return !f_26495_.m_8055_(pos.m_7495_()).m_60795_();
    }

    public Path m_7864_(BlockPos pos, int accuracy) {
        // Accuracy is ignored and the path is only the end node, whereas Minecraft searches a node
        // path within follow range.
        return m_6342_(pos) ? new Path(List.of(new Node(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())), true) : null;
    }

    public boolean m_26536_(Path path, double speed) {
        this.path = path;
        this.speedModifier = speed;
        return path != null;
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26536_(m_7864_(entity.m_20183_(), 1), speed);
    }

    public boolean m_26571_() {
        return path == null || path.isDone();
    }

    public void m_26573_() {
        path = null;
    }

    public Path getPath() {
        return path;
    }

    public void tick() {
        if (m_26571_()) {
            return;
        }
        Vec3 point = Vec3.m_82539_(path.getNextNode().m_77288_());
        if (reached(point)) {
            path.advance();
            if (path.isDone()) {
                return;
            }
            point = Vec3.m_82539_(path.getNextNode().m_77288_());
        }
        mob.m_21566_().m_6849_(point.f_82479_, point.f_82480_, point.f_82481_, speedModifier);
    }

    protected boolean reached(Vec3 point) {
        double reach = Math.max(0.5D, mob.m_20205_() / 2.0D);
        return mob.m_20182_().m_82546_(point).horizontalDistance() < reach && Math.abs(mob.m_20186_() - point.f_82480_) < 1.5D;
    }
}

// Stand-in for Minecraft's Mob: goals and target goals, navigation, move, look and jump controls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    protected int f_21364_;
    private final LookControl lookControl;
    private final JumpControl jumpControl;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    public static AttributeSupplier.Builder m_21552_() {
        return createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0D);
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    /** With no AI the mob neither thinks nor moves. */
    @Override
    protected void aiStep() {
        if (noAi) {
            return;
        }
        if (!m_9236_().f_46443_) {
            // Goals are checked for starting on every tick here, whereas Minecraft's Mob runs the
            // full goal selector tick only every other tick and on the other ticks only updates
            // the goals already running.
            f_21346_.tick();
            f_21345_.tick();
            f_21344_.tick();
            f_21342_.m_8126_();
            lookControl.tick();
            jumpControl.tick();
        }
        super.aiStep();
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public JumpControl m_21569_() {
        return jumpControl;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    public boolean m_8023_() {
        return false;
    }

    public void setYya(float yya) {
        this.yya = yya;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Only the attack-damage attribute is dealt here, whereas Minecraft's Mob also adds
        // enchantment bonuses, knockback and fire aspect.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    protected void saveBase(CompoundTag tag) {
        super.saveBase(tag);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    protected void loadBase(CompoundTag tag) {
        super.loadBase(tag);
        noAi = tag.m_128471_("NoAI");
    }
}

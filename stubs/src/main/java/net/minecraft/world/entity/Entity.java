// Stand-in for Minecraft's Entity: position, box, motion with block collision, synched data and saving.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static int nextId;

    public final RandomSource f_19796_ = RandomSource.create();
    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19862_;
    public boolean f_19864_;

    private final int id;
    private final EntityType<?> type;
    private final Level level;
    private EntityDimensions dimensions;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB box;
    private boolean onGround;
    private boolean noGravity;
    private boolean removed;
    private boolean invisible;
    private Component customName;

    protected Entity(EntityType<?> type, Level level) {
        synchronized (Entity.class) {
            this.id = ++nextId;
        }
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        setPos(0.0D, 0.0D, 0.0D);
    }

    protected void m_8097_() {
    }

    public void m_7350_(EntityDataAccessor<?> data) {
    }

    public void onAddedToWorld() {
    }

    public void m_8119_() {
        if (f_19802_ > 0) {
            f_19802_--;
        }
    }

    public int m_19879_() {
        return id;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public DamageSources m_269291_() {
        return level.damageSources();
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        box = dimensions.m_20393_(position);
    }

    public void m_6027_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public float getEyeHeight() {
        return dimensions.height() * 0.85F;
    }

    public double m_20188_() {
        return position.f_82480_ + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public AABB m_20191_() {
        return box;
    }

    public float m_20205_() {
        return dimensions.width();
    }

    public float m_20206_() {
        return dimensions.height();
    }

    /**
     * Always STANDING here; Minecraft reads the pose from synched data.
     */
    public Pose m_20089_() {
        return Pose.STANDING;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.getDimensions();
    }

    public void m_6210_() {
        dimensions = m_6972_(m_20089_());
        box = dimensions.m_20393_(position);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    protected float viewYRot() {
        return yRot;
    }

    /**
     * Ignores partialTick; Minecraft interpolates between the previous and current rotation below
     * a full tick.
     */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-viewYRot());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_20145_() {
        return invisible;
    }

    /**
     * Looks only at the fluid in the block at the feet; Minecraft tests a flag refreshed each tick
     * from fluids overlapping the box.
     */
    public boolean m_20069_() {
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    /** Moves with per-axis collision against block cubes, y first, then x and z. */
    public void m_6478_(MoverType type, Vec3 movement) {
        // Minecraft clips y, then the larger horizontal component first, and steps up ledges; this
        // stub always clips x before z and never steps up.
        List<AABB> blocks = level.m_186434_(this, box.expandTowards(movement)).stream().map(VoxelShape::bounds).toList();
        AABB moved = box;
        double dy = movement.f_82480_;
        for (AABB block : blocks) {
            dy = clip(block, moved, dy, 1);
        }
        moved = moved.m_82386_(0.0D, dy, 0.0D);
        double dx = movement.f_82479_;
        for (AABB block : blocks) {
            dx = clip(block, moved, dx, 0);
        }
        moved = moved.m_82386_(dx, 0.0D, 0.0D);
        double dz = movement.f_82481_;
        for (AABB block : blocks) {
            dz = clip(block, moved, dz, 2);
        }
        boolean hitX = dx != movement.f_82479_;
        boolean hitY = dy != movement.f_82480_;
        boolean hitZ = dz != movement.f_82481_;
        setPos(position.f_82479_ + dx, position.f_82480_ + dy, position.f_82481_ + dz);
        f_19862_ = hitX || hitZ;
        onGround = hitY && movement.f_82480_ < 0.0D;
        deltaMovement = new Vec3(hitX ? 0.0D : deltaMovement.f_82479_, hitY ? 0.0D : deltaMovement.f_82480_, hitZ ? 0.0D : deltaMovement.f_82481_);
    }

    /** Shortens a move along one axis (0 x, 1 y, 2 z) so the box stops at the block. */
    private static double clip(AABB block, AABB box, double move, int axis) {
        double[] blockMin = {block.f_82288_, block.f_82289_, block.f_82290_};
        double[] blockMax = {block.f_82291_, block.f_82292_, block.f_82293_};
        double[] boxMin = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] boxMax = {box.f_82291_, box.f_82292_, box.f_82293_};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (blockMax[other] <= boxMin[other] + 1.0E-7D || blockMin[other] >= boxMax[other] - 1.0E-7D)) {
                return move;
            }
        }
        if (move > 0.0D && blockMin[axis] >= boxMax[axis] - 1.0E-7D) {
            return Math.min(move, blockMin[axis] - boxMax[axis]);
        }
        if (move < 0.0D && blockMax[axis] <= boxMin[axis] + 1.0E-7D) {
            return Math.max(move, blockMax[axis] - boxMin[axis]);
        }
        return move;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        if (!removed) {
            removed = true;
            level.onEntityRemoved(this);
        }
    }

    public boolean m_6084_() {
        return !removed;
    }

    /**
     * True for every entity here; Minecraft's Entity returns false and only some subclasses become
     * pickable.
     */
    public boolean m_6097_() {
        return true;
    }

    public boolean m_5833_() {
        return false;
    }

    /**
     * Minecraft also refuses sources while the entity's invulnerable flag is set, unless the
     * source bypasses it; this stub has no such flag.
     */
    public boolean m_6673_(DamageSource source) {
        return removed;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public Component m_5446_() {
        return customName != null ? customName : Component.m_237115_(type.getDescriptionId());
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public void m_213846_(Component message) {
    }

    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Flat PosX-style keys; Minecraft stores Pos, Motion and Rotation as lists and also saves
        // UUID, air, fire and more.
        tag.m_128347_("PosX", m_20185_());
        tag.m_128347_("PosY", m_20186_());
        tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128347_("Yaw", yRot);
        tag.m_128347_("Pitch", xRot);
        tag.m_128379_("NoGravity", noGravity);
        saveBase(tag);
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), (float) tag.m_128459_("Yaw"), (float) tag.m_128459_("Pitch"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        noGravity = tag.m_128471_("NoGravity");
        loadBase(tag);
        m_7378_(tag);
    }

    /** Base fields of subclasses, saved and loaded before the additional data. */
    protected void saveBase(CompoundTag tag) {
    }

    protected void loadBase(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public String toString() {
        // Only name and id; Minecraft's also gives the class, level and position.
        return m_5446_().getString() + "#" + id;
    }
}

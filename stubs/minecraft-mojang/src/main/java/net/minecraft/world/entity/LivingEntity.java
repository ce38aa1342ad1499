// Stand-in for Minecraft's LivingEntity: adds health, attributes, hands, effects-free damage and plain movement (travel).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * On ground the horizontal speed is kept at 0.6 per tick here, whereas Minecraft scales it by the
 * block's friction times 0.91, which is 0.546 on ordinary blocks, so entities here slide slightly
 * further.
 */
public abstract class LivingEntity extends Entity {
    private float health;
    private final AttributeMap attributes;
    private boolean discardFriction;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot;
    public float yBodyRotO;
    public int deathTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean swinging;
    private @Nullable LivingEntity lastHurtByMob;
    private @Nullable DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.get(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().build());
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE)
                .add(Attributes.ARMOR);
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        if (!level().isClientSide()) aiStep();
    }

    public void aiStep() {
        travel(Vec3.ZERO);
    }

    /** Plain movement: gravity, then the move (which stops what a wall stops), then friction (unless discarded). */
    public void travel(Vec3 input) {
        Vec3 v = getDeltaMovement();
        if (!isNoGravity()) v = v.add(0, -0.08, 0);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        v = getDeltaMovement();
        if (!discardFriction) setDeltaMovement(onGround() ? new Vec3(v.x * 0.6, 0, v.z * 0.6) : v.multiply(0.91, 0.98, 0.91));
    }

    @Override
    protected void checkFallDamage() {
        double fall = fallDistance;
        super.checkFallDamage();
        if (level() instanceof ServerLevel) causeFallDamage(fall, 1.0F, damageSources().fall());
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // The safe distance is fixed at 3 blocks here, while Minecraft takes the safe distance and
        // the damage multiplier from entity attributes.
        int damage = (int) Math.ceil((fallDistance - 3.0) * multiplier);
        if (damage <= 0 || !(level() instanceof ServerLevel server)) return false;
        hurtServer(server, source, damage);
        return true;
    }


    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // There are no invulnerability ticks and no armour reduction here, so every hit on a
        // living entity lands in full, unlike Minecraft, which ignores repeat hits for a short
        // time and reduces damage by armour.
        if (isRemoved() || isDeadOrDying()) return false;
        amount = getDamageAfterMagicAbsorb(source, amount);
        lastDamageSource = source;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(getHealth() - amount);
        if (isDeadOrDying() && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) die(source);
        return true;
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) { return amount; }

    public void die(DamageSource source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive(); }
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    /**
     * These are fixed here (right arm, no swing, scale 1), where Minecraft tracks the chosen main
     * arm, the swing progress and the scale attribute.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public float getAttackAnim(float partial) { return 0.0F; }
    public float getScale() { return 1.0F; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    public void setDiscardFriction(boolean discard) { this.discardFriction = discard; }
}

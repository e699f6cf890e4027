// Stand-in for Minecraft's Entity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.ScoreHolder;

public class Entity implements SyncedDataHolder, ScoreHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private RemovalReason removalReason;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    protected final SynchedEntityData entityData = new SynchedEntityData();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }

    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return new DamageSources(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setOldPosAndRot() {}

    // Moves the entity; a different level takes it in through addFreshEntity.
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        // This same object changes level and the old level is not told; in the game a non-player
        // crossing levels is replaced by a copy.
        if (level != this.level) {
            this.level = level;
            level.addFreshEntity(this);
        }
        return true;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }

    public void tick() {}
    /**
     * Only records the reason; the game's remove also detaches riders and vehicle and takes the
     * entity out of its level.
     */
    public void remove(RemovalReason reason) { this.removalReason = reason; }
    public boolean isRemoved() { return removalReason != null; }

    public SynchedEntityData getEntityData() { return entityData; }
    /**
     * Loading and saving do nothing here, unlike the game, which keeps position, UUID and other
     * state.
     */
    public void load(ValueInput input) {}
    public void saveWithoutId(ValueOutput output) {}
    public void refreshDimensions() {}

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public void setNoGravity(boolean noGravity) {}
    public boolean isSilent() { return false; }
    public void setRemainingFireTicks(int ticks) {}
    public void setTicksFrozen(int ticks) {}
    public boolean isUnderWater() { return false; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    /**
     * Always succeeds and ignores force and sendEvent, where the game can refuse a ride.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    @Override
    public String getScoreboardName() { return getStringUUID(); }
}

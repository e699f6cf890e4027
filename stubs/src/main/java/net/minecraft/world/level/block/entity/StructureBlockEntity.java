// Stand-in for Minecraft's StructureBlockEntity: keeps the structure settings and saves/loads them.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StructureMode;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class StructureBlockEntity extends BlockEntity {
    // What a structure block update packet asks for.
    public enum UpdateType {
        UPDATE_DATA
    }

    @Nullable
    private String structureName;
    private String metaData = "";
    private BlockPos structurePos = new BlockPos(0, 1, 0);
    private Vec3i structureSize = new Vec3i(0, 0, 0);
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    /**
     * Fixed at DATA in this stub, whereas Minecraft takes the starting mode from the state's MODE
     * property.
     */
    private StructureMode mode = StructureMode.DATA;
    private boolean powered;
    private boolean showBoundingBox = true;
    private float integrity = 1.0F;

    // The vanilla structure block type is not modelled; subclasses return their own getType().
    public StructureBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }

    /**
     * Writes only these settings, while Minecraft also writes the author, the entity and air flags
     * and the seed.
     */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString("name", getStructureName());
        output.putString("metadata", metaData);
        output.putInt("posX", structurePos.getX());
        output.putInt("posY", structurePos.getY());
        output.putInt("posZ", structurePos.getZ());
        output.putInt("sizeX", structureSize.getX());
        output.putInt("sizeY", structureSize.getY());
        output.putInt("sizeZ", structureSize.getZ());
        output.putString("rotation", rotation.name());
        output.putString("mirror", mirror.name());
        output.putString("mode", mode.name());
        output.putBoolean("powered", powered);
        output.putBoolean("showboundingbox", showBoundingBox);
        output.putFloat("integrity", integrity);
    }

    // Fields are assigned directly, so subclasses' overridden setters do not run on load.
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        String name = input.getStringOr("name", "");
        this.structureName = name.isEmpty() ? null : name;
        this.metaData = input.getStringOr("metadata", "");
        // Offsets and size, and integrity below, are kept as read, where Minecraft clamps them to
        // its allowed range on load.
        this.structurePos = new BlockPos(input.getIntOr("posX", 0), input.getIntOr("posY", 1), input.getIntOr("posZ", 0));
        this.structureSize = new Vec3i(input.getIntOr("sizeX", 0), input.getIntOr("sizeY", 0), input.getIntOr("sizeZ", 0));
        this.rotation = enumOr(Rotation.class, input.getStringOr("rotation", ""), Rotation.NONE);
        this.mirror = enumOr(Mirror.class, input.getStringOr("mirror", ""), Mirror.NONE);
        this.mode = enumOr(StructureMode.class, input.getStringOr("mode", ""), StructureMode.DATA);
        this.powered = input.getBooleanOr("powered", false);
        this.showBoundingBox = input.getBooleanOr("showboundingbox", true);
        this.integrity = input.getFloatOr("integrity", 1.0F);
    }

    private static <E extends Enum<E>> E enumOr(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    // Only records the placer in vanilla (as author); nothing here reads it.
    public void createdBy(LivingEntity placer) {
    }

    public String getStructureName() {
        return structureName == null ? "" : structureName;
    }

    /**
     * Any non-empty string is kept as given, while Minecraft parses the name as a resource
     * location and drops one that does not parse.
     */
    public void setStructureName(@Nullable String structureName) {
        this.structureName = structureName == null || structureName.isEmpty() ? null : structureName;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public BlockPos getStructurePos() {
        return structurePos;
    }

    public void setStructurePos(BlockPos structurePos) {
        this.structurePos = structurePos;
    }

    public Vec3i getStructureSize() {
        return structureSize;
    }

    public void setStructureSize(Vec3i structureSize) {
        this.structureSize = structureSize;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public void setMirror(Mirror mirror) {
        this.mirror = mirror;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public StructureMode getMode() {
        return mode;
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public boolean getShowBoundingBox() {
        return showBoundingBox;
    }

    public void setShowBoundingBox(boolean showBoundingBox) {
        this.showBoundingBox = showBoundingBox;
    }

    public float getIntegrity() {
        return integrity;
    }
}

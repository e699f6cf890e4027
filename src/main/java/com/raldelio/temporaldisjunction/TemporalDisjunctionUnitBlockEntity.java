/*
 * Turns a structure block into the controller for a time-altered region. The structure name
 * carries the time multiplier, which is the text after the last ':'. The structure position, size,
 * mirror and rotation give the region's corners through calcBounds. Each server-side setter
 * override checks its new value against the multiplier range and maxFieldSize. It then pushes the
 * change to TemporalDisjunctionUnit for an existing region, or calls initRegion when
 * isRedstonePowered is set. Rejected values tear the region down through deInitRegion, and the
 * saved prev* fields keep sounds and chat messages to real changes.
 */
package com.raldelio.temporaldisjunction;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TemporalDisjunctionUnitBlockEntity extends StructureBlockEntity{
	/**
	 * Key for every TemporalDisjunctionUnit call; each new instance gets a random value, which a
	 * load replaces with the saved one, or with "unknown" if the tag lacks it.
	 */
	String regionID = UUID.randomUUID().toString();
    /**
     * True while a region is registered under regionID; the setters push updates only when true
     * and call initRegion only when false.
     */
    boolean hasRegion = false;
    /**
     * Set from outside this class; while it is false, no setter registers a region on its own.
     */
    public boolean isRedstonePowered = false;
	/**
	 * Largest allowed box extent on each axis, checked by validateBounds; a size-3 structure gives
	 * extent 3 and passes, while size 4 fails.
	 */
	float maxFieldSize = 3.0f;
	int fieldExtensionLevel;
	/**
	 * Together with minTimeMultiplier this forms the inclusive range validateTimeMultiplier
	 * accepts; with both at 1.0, only 1.0 is valid.
	 */
	float maxTimeMultiplier = 1.0f;
	float minTimeMultiplier = 1.0f;
	int temporalIntensityLevel;
	/**
	 * Last box seen by the bounds setters and initRegion; validateBounds reads it, so callers fill
	 * it before validating when it is still null.
	 */
	AABB prevBox;
	boolean prevShowBoundingBox = true;
	float prevTimeMultiplier = 1.0f;
	
	public TemporalDisjunctionUnitBlockEntity(BlockPos blockPos, BlockState state) {
        super(blockPos, state);
        // Runs before the entity has a level, so the override below returns right after the super
        // call and no region work happens.
        this.setStructureSize(new Vec3i(3,3,3));
    }

	public boolean isValidBlockState(BlockState state) {
		return state.is(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK);
	}
	
	@Override
	public BlockEntityType<?> getType() {
		return ModBlockEntities.TEMPORAL_DISJUNCTION_UNIT_BLOCK_ENTITY;
	}
	@Override
	protected void saveAdditional(ValueOutput view) {
		super.saveAdditional(view);
		view.putString("regionID", regionID);
		view.putBoolean("hasRegion", hasRegion);
		view.putFloat("maxFieldSize", maxFieldSize);
		view.putInt("fieldExtensionLevel", fieldExtensionLevel);
		view.putFloat("maxTimeMultiplier", maxTimeMultiplier);
		view.putFloat("minTimeMultiplier", minTimeMultiplier);
		view.putInt("temporalIntensityLevel", temporalIntensityLevel);
		view.putBoolean("prevShowBoundingBox", prevShowBoundingBox);
		view.putFloat("prevTimeMultiplier", prevTimeMultiplier);
		// Corners are written only when a box exists; loadAdditional reads missing ones as 0.
		if(prevBox != null) {
			view.putDouble("prevBoxMinX", prevBox.minX);
			view.putDouble("prevBoxMinY", prevBox.minY);
			view.putDouble("prevBoxMinZ", prevBox.minZ);
			view.putDouble("prevBoxMaxX", prevBox.maxX);
			view.putDouble("prevBoxMaxY", prevBox.maxY);
			view.putDouble("prevBoxMaxZ", prevBox.maxZ);
		} 
	}
	
	@Override
	protected void loadAdditional(ValueInput view) {
		super.loadAdditional(view);
		regionID = view.getStringOr("regionID", "unknown");
		hasRegion = view.getBooleanOr("hasRegion", false);
		maxFieldSize = view.getFloatOr("maxFieldSize", 3.0f);
		fieldExtensionLevel = view.getIntOr("fieldExtensionLevel", 0);
		maxTimeMultiplier = view.getFloatOr("maxTimeMultiplier", 1.0f);
		minTimeMultiplier = view.getFloatOr("minTimeMultiplier", 1.0f);
		temporalIntensityLevel = view.getIntOr("temporalIntensityLevel", 0);
		prevShowBoundingBox = view.getBooleanOr("prevShowBoundingBox", false);
		prevTimeMultiplier = view.getFloatOr("prevTimeMultiplier", 1.0f);
		double prevBoxMinX = view.getDoubleOr("prevBoxMinX", 0.0);
		double prevBoxMinY = view.getDoubleOr("prevBoxMinY", 0.0);
		double prevBoxMinZ = view.getDoubleOr("prevBoxMinZ", 0.0);
		double prevBoxMaxX = view.getDoubleOr("prevBoxMaxX", 0.0);
		double prevBoxMaxY = view.getDoubleOr("prevBoxMaxY", 0.0);
		double prevBoxMaxZ = view.getDoubleOr("prevBoxMaxZ", 0.0);
		// A box is built on every load, so afterwards prevBox is never null; with no saved corners
		// it is a zero-size box at the origin, which any real box differs from.
		prevBox = new AABB(new Vec3(prevBoxMinX, prevBoxMinY, prevBoxMinZ), new Vec3(prevBoxMaxX, prevBoxMaxY, prevBoxMaxZ));
	}
	
	public void tickServer(ServerLevel serverWorld)  {
	}
	
	public boolean usedBy(Player player) {
      // The structure block screen opens only on the client, but both sides report the use as
      // handled.
      if (player.level().isClientSide()) {
         player.openStructureBlock(this);
      }
      return true;
   }
	
	public Vec3[] calcBounds() {
	      // Worked case: a block at (10,64,10) with structure pos (1,0,1) and size (3,3,3) gives
	      // start (11,63,11) and end (14,66,14); the -1 lowers the box by one block.
	      BlockPos startPos = this.getBlockPos().offset(this.getStructurePos()).offset(0, -1, 0);
	      BlockPos endPos = startPos.offset(this.getStructureSize());
	      // Per-axis min and max keep the corners ordered even when a size component is negative.
	      BlockPos lowerBounds = new BlockPos(Math.min(startPos.getX(), endPos.getX()), 
	    		  							  Math.min(startPos.getY(), endPos.getY()), 
	    		  							  Math.min(startPos.getZ(), endPos.getZ()));
	      BlockPos upperBounds = new BlockPos(Math.max(startPos.getX(), endPos.getX()), 
													Math.max(startPos.getY(), endPos.getY()), 
													Math.max(startPos.getZ(), endPos.getZ()));
	      // Each corner is taken relative to the block, mirrored and rotated about it, then moved
	      // back, so the box follows the block's structure settings.
	      lowerBounds = StructureTemplate.transform(lowerBounds.subtract(this.getBlockPos()), this.getMirror(), this.getRotation(), BlockPos.ZERO).offset(this.getBlockPos());
	      upperBounds = StructureTemplate.transform(upperBounds.subtract(this.getBlockPos()), this.getMirror(), this.getRotation(), BlockPos.ZERO).offset(this.getBlockPos());
	      return new Vec3[] {new Vec3(lowerBounds.getX(), lowerBounds.getY(), lowerBounds.getZ()), new Vec3(upperBounds.getX(), upperBounds.getY(), upperBounds.getZ())};
	   }
	@Override
	public void setStructureName(@Nullable String structureName) {
		super.setStructureName(structureName);
		if(level == null) return;
		if(structureName == null || level.isClientSide()) return;
		// An empty name counts as a multiplier of 1.0.
		if(structureName.length() == 0) structureName = "1.0";
		// The text after the last ':' is the multiplier; with no colon lastIndexOf gives -1, so
		// the whole name is parsed. A non-numeric name is rejected before the try, so
		// prevTimeMultiplier is left unchanged.
		float timeMultiplier;
		try {
			timeMultiplier = Float.parseFloat(structureName.substring(structureName.lastIndexOf(":") + 1));
		} catch (NumberFormatException e) {
			return;
		}
		try {
		// Only a value that also differs from prevTimeMultiplier is rejected here. With range
		// 1.0..1.0, "2.0" is rejected and stored. A second "2.0" then passes, and if powered it
		// reaches initRegion, which rejects it through its always-show check.
		if(!validateTimeMultiplier(timeMultiplier, false)) return;
	
        // Mth.equal tolerates tiny float differences, so a name parsing to the same multiplier
        // does not re-link.
        if(hasRegion && !Mth.equal(prevTimeMultiplier, timeMultiplier)) {
    		ModUtils.playSound(level, ModSounds.LINK_SOUND, worldPosition);
    		Player player = getPlayer();
    		if(player != null) player.sendSystemMessage(Component.translatable("tdu.config_updated", timeMultiplier).withStyle(ChatFormatting.DARK_AQUA));
            TemporalDisjunctionUnit.setTimeMultiplier(regionID, timeMultiplier);
        } else if(!hasRegion && level instanceof ServerLevel) {
        	if(isRedstonePowered) {
        		initRegion((ServerLevel) level);
        	} 
        }
		} finally {
			prevTimeMultiplier = timeMultiplier;
		}
	}

	/**
	 * Reads a UUID from the metadata text after the first '@', up to any later '@'. It returns
	 * null for empty metadata, no level, no '@', or a player not in this level.
	 */
	private Player getPlayer() {
		if(getMetaData().isEmpty()) return null;
		if(level == null) return null;
		try {
			UUID playerUUID = UUID.fromString(getMetaData().split("@")[1]);
			return level.getPlayerByUUID(playerUUID);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Only a rejection has side effects: an error sound, two chat lines if the player is found,
	 * and deInitRegion(false), which drops the region without the suspended message. Passing true
	 * rejects even an unchanged out-of-range value.
	 */
	private boolean validateTimeMultiplier(float timeMultiplier, boolean alwaysShowMessage) {
		if((timeMultiplier < minTimeMultiplier
				|| timeMultiplier > maxTimeMultiplier) && (alwaysShowMessage || !Mth.equal(prevTimeMultiplier, timeMultiplier))) {
        	ModUtils.playSound(getLevel(), ModSounds.ERROR_SOUND, this.getBlockPos());
        	Player player = getPlayer();
        	if(player != null) {
        		player.sendSystemMessage(Component.translatable("tdu.invalidated_multiplier").withStyle(ChatFormatting.DARK_AQUA));
        		player.sendSystemMessage(Component.translatable("tdu.tip_intensity").withStyle(ChatFormatting.AQUA));
        	}
        	deInitRegion(false);
        	return false;
        }
		return true;
	}

	/**
	 * Fails when any axis extent exceeds maxFieldSize and either alwaysShowMessage is set or some
	 * extent differs from prevBox; an oversized box that keeps its size passes silently.
	 */
	private boolean validateBounds(AABB box, boolean alwaysShowMessage) {
		if((box.getXsize() > maxFieldSize || box.getYsize() > maxFieldSize || box.getZsize() > maxFieldSize) &&
				(alwaysShowMessage || prevBox.getXsize() != box.getXsize() || prevBox.getYsize() != box.getYsize() || prevBox.getZsize() != box.getZsize())) {
        	ModUtils.playSound(getLevel(), ModSounds.ERROR_SOUND, this.getBlockPos());
        	Player player = getPlayer();
        	if(player != null) {
        		player.sendSystemMessage(Component.translatable("tdu.invalidated_size").withStyle(ChatFormatting.DARK_AQUA));
        		player.sendSystemMessage(Component.translatable("tdu.tip_extension").withStyle(ChatFormatting.AQUA));
        	}
        	deInitRegion(false);
        	return false;
        }
		return true;
	}
	
	@Override
	public void setStructurePos(BlockPos structurePos) {
		super.setStructurePos(structurePos);
		if(level == null) return;
		if(level.isClientSide()) return;
		Vec3[] bounds = calcBounds();
		AABB box = new AABB(bounds[0], bounds[1]);
		// On the first call the previous box equals the current one, so no change is seen and
		// no realign message is sent.
		if(prevBox == null) prevBox = box;
		try {
		if(!validateBounds(box, false)) return;
		
		// Compares the whole box, so a pure move counts as a change here, unlike setStructureSize,
		// which looks only at extents.
		if(getLevel() != null && hasRegion && !prevBox.equals(box)) {
    		ModUtils.playSound(level, ModSounds.LINK_SOUND, worldPosition);
    		Player player = getPlayer();
    		if(player != null) player.sendSystemMessage(Component.translatable("tdu.realigned").withStyle(ChatFormatting.DARK_AQUA));
            TemporalDisjunctionUnit.setRegionBounds(regionID, bounds[0], bounds[1], getLevel().dimension().identifier().toString());
		} else if(!hasRegion && level instanceof ServerLevel) {
			if(isRedstonePowered) {
				initRegion((ServerLevel) level);
			} 
		}
		} finally {
			// Stored even after a rejection, so an unchanged oversized box is not reported twice.
			prevBox = box;
		}
	}
	
	@Override
	public void setStructureSize(Vec3i structureVector) {
		super.setStructureSize(structureVector);
		if(level == null) return;
		if(level.isClientSide()) return;
		Vec3[] bounds = calcBounds();
		AABB box = new AABB(bounds[0], bounds[1]);
		if(prevBox == null) prevBox = box;
		try {
		if(!validateBounds(box, false)) return;
		// With a region and unchanged extents, neither branch runs, so a same-size move sends
		// nothing from this setter.
		if(getLevel() != null && hasRegion && (prevBox.getXsize() != box.getXsize() || prevBox.getYsize() != box.getYsize() || prevBox.getZsize() != box.getZsize())) {
    		ModUtils.playSound(level, ModSounds.LINK_SOUND, worldPosition);
    		Player player = getPlayer();
    		if(player != null) player.sendSystemMessage(Component.translatable("tdu.realigned").withStyle(ChatFormatting.DARK_AQUA));
            TemporalDisjunctionUnit.setRegionBounds(regionID, bounds[0], bounds[1], getLevel().dimension().identifier().toString());
		} else if(!hasRegion && level instanceof ServerLevel) {
			if(isRedstonePowered) {
				initRegion((ServerLevel) level);
			} 
		}
		} finally {
			prevBox = box;
		}
	}
	
	
	
	@Override
	public void setShowBoundingBox(boolean showBoundingBox) {
		super.setShowBoundingBox(showBoundingBox);
		// Exits when there is no region, the level is a client, or the flag is unchanged;
		// prevShowBoundingBox moves only after a push, so it tracks the value last sent to the
		// region.
		if(!hasRegion || level.isClientSide() || prevShowBoundingBox == showBoundingBox) return;
		ModUtils.playSound(level, ModSounds.LINK_SOUND, worldPosition);
		Player player = getPlayer();
		if(player != null) {
			if(showBoundingBox) {
				player.sendSystemMessage(Component.translatable("tdu.visualization_enabled").withStyle(ChatFormatting.DARK_AQUA));
			} else {
				player.sendSystemMessage(Component.translatable("tdu.visualization_disabled").withStyle(ChatFormatting.DARK_AQUA));
			}
		}
		TemporalDisjunctionUnit.setRegionShowBoundingBox(regionID, showBoundingBox);
		prevShowBoundingBox = showBoundingBox;
	}

	/**
	 * Does nothing if a region exists or the name does not parse as a number. Unlike the setters,
	 * it validates with alwaysShowMessage true, so any out-of-range multiplier or oversized box is
	 * reported.
	 */
	public void initRegion(ServerLevel serverWorld) {
		Vec3[] bounds = calcBounds();
		if(!hasRegion) {
			String name = this.getStructureName();
			if(name.length() == 0) name = "1.0";
        	float timeMultiplier;
        	try {
        		timeMultiplier = Float.parseFloat(name.substring(name.lastIndexOf(":") + 1));
        	} catch (NumberFormatException e) {
        		return;
        	}
        	
        	AABB box = new AABB(bounds[0], bounds[1]);
        	// validateBounds needs a non-null prevBox.
        	if(prevBox == null) prevBox = box;
        	try {
        	if(!validateTimeMultiplier(timeMultiplier, true)) return;
        	if(!validateBounds(box, true)) {
        		ModUtils.playSound(getLevel(), ModSounds.ERROR_SOUND, this.getBlockPos());
        		return;
        	}
    		Player player = getPlayer();
    		if(player != null) player.sendSystemMessage(Component.translatable("tdu.initialized", timeMultiplier).withStyle(ChatFormatting.DARK_AQUA));
    		ModUtils.playSound(level, ModSounds.REGISTER_SOUND, worldPosition);
            // Registers the corners, multiplier, dimension id, regionID and current visualization
            // flag; hasRegion turns true only after this call.
            TemporalDisjunctionUnit.encapsulateRegionServer(bounds[0], bounds[1], timeMultiplier, serverWorld.dimension().identifier().toString(), regionID, getShowBoundingBox());
    		hasRegion = true;
    		prevShowBoundingBox = getShowBoundingBox();
        	} finally {
        		// Both previous values are stored even when validation failed.
        		prevBox = box;
            	prevTimeMultiplier = timeMultiplier;
        	}
		}
	}
	
	public void deInitRegion(boolean sendMessage) {
		// The suspended message needs both sendMessage and a live region; validation failures pass
		// false so that only their own messages show.
		if(sendMessage && hasRegion) {
        	Player player = getPlayer();
        	if(player != null) player.sendSystemMessage(Component.translatable("tdu.suspended").withStyle(ChatFormatting.DARK_AQUA));
       	}
		if(hasRegion) ModUtils.playSound(level, ModSounds.ERROR_SOUND, worldPosition);
        // Called even when no region is registered.
        TemporalDisjunctionUnit.deEncapsulateRegionServer(regionID);
		hasRegion = false;
	}
}

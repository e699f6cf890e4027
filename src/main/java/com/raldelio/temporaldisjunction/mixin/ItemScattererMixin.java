/*
 * Makes Containers.dropItemStack scatter copies of the stack while leaving the caller's stack
 * unchanged. Four hooks share one per-thread counter and must run in order. HEAD loads the stack's
 * count, each split is served from the counter, the emptiness test reads the counter, and RETURN
 * clears it. Because the counter is thread-local, drops on different threads do not disturb each
 * other.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Containers.class)
public class ItemScattererMixin {
    // Remaining item count of the stack being dropped; splits are copies, so the source stack is left untouched.
    @Unique
    private static ThreadLocal<Integer> remainingCount = new ThreadLocal<>();

    @WrapOperation(
            method = "dropItemStack",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemStack;split(I)Lnet/minecraft/world/item/ItemStack;"
            )
    )
    private static ItemStack modifyItemSplit(ItemStack instance, int amount, Operation<ItemStack> original) {
        // Never hands out more than remains. With 25 items and splits of 10, the results are 10,
        // 10, then 5. This relies on the HEAD hook having set the counter, because an unset value
        // would fail on unboxing.
        int count = Math.min(amount, remainingCount.get());
        remainingCount.set(remainingCount.get() - count);
        // The original split is never called, so the passed stack keeps its count.
        return instance.copyWithCount(count);
    }

    @ModifyExpressionValue(
            method = "dropItemStack",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemStack;isEmpty()Z"
            )
    )
    private static boolean modifyIsEmpty(boolean original) {
        // Replaces the stack's own emptiness with the counter's, otherwise the unchanged source
        // stack would never look empty.
        return remainingCount.get() <= 0;
    }

    @Inject(
            at = @At("HEAD"),
            method = "dropItemStack"
    )
    private static void spawn(Level world, double x, double y, double z, ItemStack stack, CallbackInfo info) {
        // Must run before any split, since the counter is what each split draws from.
        remainingCount.set(stack.getCount());
    }

    @Inject(
            at = @At("RETURN"),
            method = "dropItemStack"
    )
    private static void spawnEnd(Level world, double x, double y, double z, ItemStack stack, CallbackInfo info) {
        // Clears the value so a later drop on this thread cannot see a stale count.
        remainingCount.remove();
    }
}

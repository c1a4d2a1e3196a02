/*
 * Makes a printer guide's canExecute refuse until the required items are in hand, and asks
 * ShulkerWithdrawHelper to supply them when they are not. When the guide's own item check fails,
 * it requests the required stacks and returns false. When the check passes but the helper wants
 * placement delayed, it also returns false. Otherwise the original canExecute runs.
 */
package sydebex.autowithdraw.mixin.client;

import java.util.List;

import me.aleksilassila.litematica.printer.guides.Guide;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sydebex.client.PrinterDebugLogger;
import sydebex.client.ShulkerWithdrawHelper;

@Environment(EnvType.CLIENT)
@Mixin(Guide.class)
public abstract class LitematicaPrinterMixin {
    @Shadow protected abstract boolean playerHasRightItem(class_746 player);
    @Shadow protected abstract List<class_1799> getRequiredItems();

    @Inject(method = "canExecute", at = @At("HEAD"), cancellable = true)
    private void requestMissingRequiredItems(class_746 player, CallbackInfoReturnable<Boolean> cir) {
        // A null player or a set field_7477 flag leaves canExecute untouched, so nothing is
        // requested.
        if (player == null || player.method_31549().field_7477) return;
        List<class_1799> requiredItems = getRequiredItems();

        if (!playerHasRightItem(player)) {
            boolean requested = ShulkerWithdrawHelper.requestRequiredStacks(requiredItems);
            // Only a request that could not be made is logged; false is returned either way.
            if (!requested) {
                PrinterDebugLogger.logRateLimited("guide-missing-" + getClass().getName() + "-" + PrinterDebugLogger.describeStacks(requiredItems), 40L, "guide={} blocked-missing required={} held={} requested={}", getClass().getSimpleName(), PrinterDebugLogger.describeStacks(requiredItems), PrinterDebugLogger.describeHeld(player), false);
            }
            cir.setReturnValue(false);
            return;
        }
        if (ShulkerWithdrawHelper.shouldDelayPlacement(requiredItems)) {
            cir.setReturnValue(false);
            return;
        }
    }
}

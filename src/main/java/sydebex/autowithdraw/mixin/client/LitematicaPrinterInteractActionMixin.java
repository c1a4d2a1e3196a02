/*
 * Adds a last check before a printer interaction is sent. Cancelling send at HEAD skips the packet
 * when the player or context is missing, or the expected stack is empty. It is also skipped when
 * ShulkerWithdrawHelper wants placement delayed for that stack. Finally it is skipped when the
 * held main-hand stack fails method_31577 against it or the context's method_7716 is false.
 */
package sydebex.autowithdraw.mixin.client;

import java.util.List;

import me.aleksilassila.litematica.printer.actions.InteractAction;
import me.aleksilassila.litematica.printer.implementation.PrinterPlacementContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sydebex.client.PrinterDebugLogger;
import sydebex.client.ShulkerWithdrawHelper;

@Environment(EnvType.CLIENT)
@Mixin(InteractAction.class)
public abstract class LitematicaPrinterInteractActionMixin {
    @Shadow @Final public PrinterPlacementContext context;

    @Inject(method = "send", at = @At("HEAD"), cancellable = true)
    private void cancelIfHeldItemOrContextIsWrong(class_310 client, class_746 player, CallbackInfo ci) {
        if (player == null || context == null) {
            PrinterDebugLogger.logRateLimited("send-cancel-null", 40L, "send cancel-null playerPresent={} {}", player != null, PrinterDebugLogger.describeContext(context));
            ci.cancel();
            return;
        }

        class_1799 expected = context.method_8041();
        if (expected == null || expected.method_7960()) {
            // Log keys include the method_8037 position, so the rate limit applies per position
            // rather than globally.
            PrinterDebugLogger.logRateLimited("send-cancel-empty-" + context.method_8037(), 40L, "send cancel-empty-expected held={} {}", PrinterDebugLogger.describeHeld(player), PrinterDebugLogger.describeContext(context));
            ci.cancel();
            return;
        }

        // Checked before the held stack, so a pending supply delays the send without logging a
        // mismatch.
        if (ShulkerWithdrawHelper.shouldDelayPlacement(List.of(expected))) {
            ci.cancel();
            return;
        }

        class_1799 held = player.method_5998(class_1268.field_5808);
        // Both conditions must hold for the send to go ahead; either one failing cancels only this
        // send.
        if (!class_1799.method_31577(held, expected) || !context.method_7716()) {
            PrinterDebugLogger.logRateLimited("send-cancel-held-" + context.method_8037(), 20L, "send cancel-held-or-context expected={} held={} {}", PrinterDebugLogger.describeStack(expected), PrinterDebugLogger.describeStack(held), PrinterDebugLogger.describeContext(context));
            ci.cancel();
        }
    }
}

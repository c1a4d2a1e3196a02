/*
 * Gates the printer's action queue around auto-supply. While ShulkerWithdrawHelper reports a sync,
 * each tick is skipped at its start. Before the queue is polled, the head action is peeked. A
 * PrepareAction for a recently supplied stack not yet in hand arms a short delay. An
 * InteractAction is held back during that delay, allowed when hand and context match, or dropped.
 * The delay state is static, so every handler instance shares it.
 */
package sydebex.autowithdraw.mixin.client;

import fi.dy.masa.litematica.world.SchematicWorldHandler;

import java.util.Queue;

import me.aleksilassila.litematica.printer.ActionHandler;
import me.aleksilassila.litematica.printer.actions.Action;
import me.aleksilassila.litematica.printer.actions.InteractAction;
import me.aleksilassila.litematica.printer.actions.PrepareAction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sydebex.client.PrinterDebugLogger;
import sydebex.client.ShulkerWithdrawHelper;

@Environment(EnvType.CLIENT)
@Mixin(value = ActionHandler.class)
public abstract class LitematicaPrinterActionHandlerMixin {
    /**
     * Added to the current tick, so a delay armed at tick 100 holds the matching interaction
     * through tick 101.
     */
    private static final long POST_PREPARE_SWITCH_DELAY_TICKS = 1L;

    private static long delayedInteractUntilTick = -1L;
    private static class_1799 delayedInteractStack = class_1799.field_8037;

    @Shadow private Queue<Action> actionQueue;
    @Shadow private class_746 player;

    @Inject(method = "onGameTick", at = @At("HEAD"), cancellable = true)
    private void pausePrinterWhileAutoSupplySyncs(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole tick, so queued actions wait instead of being
        // dropped.
        if (!ShulkerWithdrawHelper.shouldPausePrinter()) return;
        PrinterDebugLogger.logRateLimited("queue-pause-busy", 20L, "queue pause-busy size={}", actionQueue == null ? 0 : actionQueue.size());
        ci.cancel();
    }

    @Inject(method = "onGameTick", at = @At(value = "INVOKE", target = "Ljava/util/Queue;poll()Ljava/lang/Object;", shift = At.Shift.BEFORE), cancellable = true)
    private void delayInteractUntilHandMatches(CallbackInfo ci) {
        if (player == null || actionQueue == null || actionQueue.isEmpty()) return;

        Action nextAction = actionQueue.peek();
        if (nextAction instanceof PrepareAction prepareAction) {
            class_1799 expected = prepareAction.context.method_8041();
            class_1799 held = player.method_5998(class_1268.field_5808);
            // Arms the delay only when the expected stack is non-empty, differs from the held one
            // by method_31577, and was supplied within the last 8 ticks; any other prepare clears
            // an earlier delay.
            if (expected != null && !expected.method_7960() && !class_1799.method_31577(held, expected) && ShulkerWithdrawHelper.wasRecentlySupplied(expected, 8L)) {
                delayedInteractUntilTick = getClientTick() + POST_PREPARE_SWITCH_DELAY_TICKS;
                delayedInteractStack = expected.method_7972();
            } else {
                delayedInteractUntilTick = -1L;
                delayedInteractStack = class_1799.field_8037;
            }
            return;
        }

        if (!(nextAction instanceof InteractAction interactAction)) return;

        class_1799 expected = interactAction.context.method_8041();
        // An interaction with nothing to place is removed, and this tick's own poll is skipped.
        if (expected == null || expected.method_7960()) {
            PrinterDebugLogger.logRateLimited("queue-drop-empty", 40L, "queue drop-interact-empty {}", PrinterDebugLogger.describeContext(interactAction.context));
            actionQueue.poll();
            ci.cancel();
            return;
        }

        var schematicTargetItem = getQueuedSchematicTargetItem(expected, interactAction);
        // Null or class_1802.field_8162 means the schematic gives no target. A different schematic
        // item makes the interaction obsolete, so it is dropped and the delay cleared.
        if (schematicTargetItem != null && schematicTargetItem != class_1802.field_8162 && schematicTargetItem != expected.method_7909()) {
            PrinterDebugLogger.logRateLimited("queue-drop-schematic-" + interactAction.context.method_8037(), 20L, "queue drop-interact-schematic expected={} schematicItem={} {}", PrinterDebugLogger.describeStack(expected), PrinterDebugLogger.describeItem(schematicTargetItem), PrinterDebugLogger.describeContext(interactAction.context));
            actionQueue.poll();
            delayedInteractUntilTick = -1L;
            delayedInteractStack = class_1799.field_8037;
            ci.cancel();
            return;
        }

        // Inside the window for the same stack, the tick is cancelled but the action stays queued.
        // For example, armed at tick 100, the interaction waits at tick 101 and may run at 102.
        if (!delayedInteractStack.method_7960() && class_1799.method_31577(delayedInteractStack, expected) && getClientTick() <= delayedInteractUntilTick) {
            ci.cancel();
            return;
        }

        class_1799 held = player.method_5998(class_1268.field_5808);
        // A matching hand and a context whose method_7716 holds let the original poll run, and the
        // delay ends.
        if (class_1799.method_31577(held, expected) && interactAction.context.method_7716()) {
            delayedInteractUntilTick = -1L;
            delayedInteractStack = class_1799.field_8037;
            return;
        }

        // Any other case counts as stale and is removed instead of waiting for the hand to change.
        PrinterDebugLogger.logRateLimited("queue-drop-stale-" + interactAction.context.method_8037(), 20L, "queue drop-interact-stale expected={} held={} {}", PrinterDebugLogger.describeStack(expected), PrinterDebugLogger.describeStack(held), PrinterDebugLogger.describeContext(interactAction.context));
        actionQueue.poll();
        delayedInteractUntilTick = -1L;
        delayedInteractStack = class_1799.field_8037;
        ci.cancel();
    }

    /**
     * Uses field_1687's method_75260, falls back to field_1724's field_6012, and returns 0 when
     * neither exists.
     */
    private static long getClientTick() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) return client.field_1687.method_75260();
        if (client.field_1724 != null) return client.field_1724.field_6012;
        return 0L;
    }

    /**
     * Returns the item of the schematic block at the context's method_8037 position, or null when
     * the expected stack is empty or not a class_1747, the action is incomplete, or no schematic
     * world is loaded.
     */
    private static class_1792 getQueuedSchematicTargetItem(class_1799 expected, InteractAction interactAction) {
        if (expected == null || expected.method_7960() || !(expected.method_7909() instanceof class_1747) || interactAction == null || interactAction.context == null) return null;
        var schematicWorld = SchematicWorldHandler.getSchematicWorld();
        if (schematicWorld == null) return null;
        return schematicWorld.method_8320(interactAction.context.method_8037()).method_26204().method_8389();
    }
}

/*
 * Hooks the block-position read inside class_310's method_1511 to trigger a container supply when
 * the targeted block's item is not in the inventory. The redirect always returns the original
 * position, so the surrounding method continues with the same value.
 */
package sydebex.autowithdraw.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import sydebex.client.ShulkerWithdrawHelper;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class PickBlockMixin {
    @Shadow public class_746 field_1724;
    @Shadow public @Nullable class_638 field_1687;

    @Redirect(method = "method_1511", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3965;method_17777()Lnet/minecraft/class_2338;"))
    public class_2338 pickFromShulker(class_3965 instance) {
        class_2680 blockState = field_1687.method_8320(instance.method_17777());
        class_2248 block = blockState.method_26204();
        class_1799 stack = block.method_8389().method_7854();

        class_1661 playerInventory = field_1724.method_31548();
        // method_7395 returns -1 when no slot holds the stack. It is looked up before the
        // field_7477 check, even though that case ignores it.
        int slot = playerInventory.method_7395(stack);
        if (field_1724.method_31549().field_7477) {
            return instance.method_17777();
        }

        if (slot != -1) {
            return instance.method_17777();
        }

        // Reached only when field_7477 is false and no slot matched. The request's result is not
        // used, and the position is returned either way.
        ShulkerWithdrawHelper.requestRequiredStack(stack);

        return instance.method_17777();
    }
}

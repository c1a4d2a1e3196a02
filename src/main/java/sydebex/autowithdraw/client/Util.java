/*
 * Scans inventories front to back for a slot that can supply a given stack's item.
 * getShulkerWithStack opens each shulker-box item through
 * ItemStackInventory.getInventoryFromShulker and runs getSlotWithStack on its contents, so both
 * searches share one matching rule.
 */
package sydebex.autowithdraw.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1263;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2480;

/**
 * Slot lookups for the inventory-shulker supply. Both return -1 when nothing matches.
 */
@Environment(EnvType.CLIENT)
public final class Util {
	private Util() {
	}

	/**
	 * The first slot holding a shulker-box item whose contents hold the stack's item.
	 */
	public static int getShulkerWithStack(class_1263 inventory, class_1799 stack) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 candidate = inventory.method_5438(i);
			// The && chain short-circuits, so contents are built only for block items whose block
			// is a class_2480, and the first such box holding the item wins.
			if (candidate.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480
					&& getSlotWithStack(ItemStackInventory.getInventoryFromShulker(candidate), stack) != -1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first slot holding the stack's item.
	 */
	public static int getSlotWithStack(class_1263 inventory, class_1799 stack) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 candidate = inventory.method_5438(i);
			// Empty candidates are skipped before the item check. The match compares only the
			// argument stack's item, so counts and other stack data never decide it.
			if (!candidate.method_7960() && candidate.method_31574(stack.method_7909())) {
				return i;
			}
		}
		return -1;
	}
}

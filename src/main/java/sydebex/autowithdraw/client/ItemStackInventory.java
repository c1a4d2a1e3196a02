/*
 * Builds a client-only class_1277 container whose slots mirror the contents stored on a given
 * stack, and keeps that stack and the requested size as fields.
 */
package sydebex.autowithdraw.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class ItemStackInventory extends class_1277 {
	protected final class_1799 itemStack;
	protected final int size;

	/**
	 * getStacks always yields 27 entries. With size below 27, toArray allocates a new 27-entry
	 * array. With size above 27, the trailing entries stay null.
	 */
	public ItemStackInventory(class_1799 stack, int size) {
		super(ItemStackInventory.getStacks(stack).toArray(new class_1799[size]));
		this.itemStack = stack;
		this.size = size;
	}

	/**
	 * Returns 27 empty entries, overwritten by the field_49622 contents when the stack has them,
	 * otherwise left all empty.
	 */
	public static class_2371<class_1799> getStacks(class_1799 usedStack) {
		var itemStacks = class_2371.method_10213(27, class_1799.field_8037);

		class_9288 contents = usedStack.method_58694(class_9334.field_49622);
		if (contents == null) return itemStacks;
		contents.method_57492(itemStacks);
		return itemStacks;
	}

	public static ItemStackInventory getInventoryFromShulker(class_1799 stack) {
		// Size 27 makes the array match getStacks exactly.
		return new ItemStackInventory(stack, 27);
	}
}

/*
 * Serves one client-to-server request that pulls a stack out of a container item in the player's
 * inventory and into the main hand. The receiver checks the inventory slot and the container slot
 * (0–26). It then either clears that container slot and parks the hand's stack at the slot
 * method_7376 reports, or, when that is -1, trades the stored stack for the first eligible
 * inventory item found scanning downward. Contents are read into a 27-entry list, edited and
 * written back as a new component.
 */
package sydebex.autowithdraw;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1743;
import net.minecraft.class_1747;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1821;
import net.minecraft.class_2336;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public class ShulkerVerifierAutoWithdraw implements ModInitializer {
	/**
	 * Returns 27 entries prefilled with the empty stack, overwritten by the field_49622 contents
	 * when present, so every index 0–26 exists even for a stack with no contents.
	 */
	private static class_2371<class_1799> getShulkerContents(class_1799 shulker) {
		var itemStacks = class_2371.method_10213(27, class_1799.field_8037);

		class_9288 contents = shulker.method_58694(class_9334.field_49622);
		if (contents == null) return itemStacks;
		contents.method_57492(itemStacks);
		return itemStacks;
	}

	public record GetShulkerStackPayload(int slot, int shulker)
			implements class_8710 {
		public static final class_8710.class_9154<GetShulkerStackPayload> ID =
				new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "getstack"));

		/**
		 * Writes slot, then shulker, each with the same int codec, and rebuilds the record from
		 * them in that order.
		 */
		public static final class_9139<class_9129, GetShulkerStackPayload> CODEC =
				class_9139.method_56435(
						class_9135.field_49675,
						GetShulkerStackPayload::slot,
						class_9135.field_49675,
						GetShulkerStackPayload::shulker,
						GetShulkerStackPayload::new
				);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}

	@Override
	public void onInitialize() {
		// Registration must come before the receiver is registered, or the payload cannot be
		// decoded.
		PayloadTypeRegistry.playC2S().register(GetShulkerStackPayload.ID, GetShulkerStackPayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(GetShulkerStackPayload.ID, (payload, context) -> {
			context.server().execute(() -> {
				class_3222 player = context.player();
				var slotInShulker = payload.slot();
				var shulkerSlot = payload.shulker();
				// Out-of-range indices, such as slot 27 or shulker -1, end the request before any
				// inventory access.
				if (shulkerSlot < 0 || shulkerSlot >= player.method_31548().method_5439() || slotInShulker < 0 || slotInShulker >= 27)
					return;
				var targetShulker = player.method_31548().method_5438(shulkerSlot);
				if (!(targetShulker.method_7909() instanceof class_1747 shulkerItem) || !(shulkerItem.method_7711() instanceof class_2480))
					return;
				// A result of -1 selects the trade branch; any other value is the slot that
				// receives the hand's stack.
				if (player.method_31548().method_7376() == -1) {
					// With a 41-slot inventory this tries slots 35 down to 0; the first item that
					// passes both filters is used and the loop returns.
					for (var i = Math.min(36, player.method_31548().method_5439()) - 1; i >= 0; i--) {
						var item = player.method_31548().method_5438(i);
						if (item.method_7909() instanceof class_1794 || item.method_7909() instanceof class_1743 || item.method_7909() instanceof class_1821 || !(item.method_7909() instanceof class_1747 bi))
							continue;
						if (bi.method_7711() instanceof class_2480 || bi.method_7711() instanceof class_2336)
							continue; // don't put shulkers or ender chests into the shulker

						var stackInShulker = getShulkerContents(player.method_31548().method_5438(shulkerSlot)).get(slotInShulker);
						if (stackInShulker == null || stackInShulker.method_7960())
							return;
						class_1799 shulker = player.method_31548().method_5438(shulkerSlot);
						var itemStacks = getShulkerContents(shulker);
						itemStacks.set(slotInShulker, item);
						shulker.method_57379(class_9334.field_49622, class_9288.method_57493(itemStacks));
						// The hand's stack has to be read into slot i before method_6122 replaces
						// it, or it would be lost.
						player.method_31548().method_5447(i, player.method_5998(class_1268.field_5808));
						player.method_6122(class_1268.field_5808, stackInShulker);
						return;
					}
				} else {
					var stackInShulker = getShulkerContents(player.method_31548().method_5438(shulkerSlot)).get(slotInShulker);
					if (stackInShulker == null || stackInShulker.method_7960())
						return;
					class_1799 shulker = player.method_31548().method_5438(shulkerSlot);
					var itemStacks = getShulkerContents(shulker);
					// In this branch the withdrawn slot is left empty rather than refilled.
					itemStacks.set(slotInShulker, class_1799.field_8037);
					shulker.method_57379(class_9334.field_49622, class_9288.method_57493(itemStacks));
					player.method_31548().method_5447(player.method_31548().method_7376(), player.method_5998(class_1268.field_5808));
					player.method_6122(class_1268.field_5808, stackInShulker);
				}
			});
		});
	}
}

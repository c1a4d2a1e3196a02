/*
 * Server-side initializer that sets up networking and the share command and links the registry to
 * the game. When a marked block is broken, the mark is removed and every online player it was
 * shared with receives an unshare payload. Each joining player is sent their shared marks.
 */
package sydebex;

import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sydebex.command.ShulkerShareCommand;
import sydebex.network.ShulkerServerNetworking;

public class ShulkerVerifier implements ModInitializer {
	public static final String MOD_ID = "shulkerverifier";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ShulkerServerNetworking.register();
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> ShulkerShareCommand.register(dispatcher));
		PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
			if (world.method_8608()) {
				return;
			}
			if (!(world instanceof class_3218 serverWorld)) {
				return;
			}

			// Every broken block is checked. Positions that were never marked return an empty set,
			// and the handler stops there.
			Set<UUID> targets = SharedShulkerRegistry.removeShulker(serverWorld, pos);
			if (targets.isEmpty()) {
				return;
			}

			MinecraftServer server = serverWorld.method_8503();
			if (server == null) {
				return;
			}

			// The key is rebuilt the same way the registry builds it, so the payload names the
			// same dimension and position the clients know.
			SharedShulkerKey key = new SharedShulkerKey(serverWorld.method_27983(), pos);
			for (UUID target : targets) {
				class_3222 targetPlayer = server.method_3760().method_14602(target);
				// Offline targets are skipped, and nothing is queued for them here.
				if (targetPlayer == null) {
					continue;
				}
				ShulkerServerNetworking.sendUnsharePayloads(targetPlayer, Set.of(key));
			}
		});
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 player = handler.method_32311();
			ShulkerServerNetworking.sendSharedMarks(player, server);
		});
		LOGGER.info("ShulkerVerifier initialized");
	}
}

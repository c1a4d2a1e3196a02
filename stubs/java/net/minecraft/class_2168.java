// Stand-in for Minecraft's ServerCommandSource (yarn net.minecraft.server.command.ServerCommandSource), written from the mod's calls.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer method_9211, class_3222 method_44023) {
    /**
     * broadcastToOps is ignored here, while Minecraft also relays the message to operators when it
     * is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (method_44023 != null) {
            method_44023.method_64398(feedback.get());
        } else {
            Main.print("[Server] " + feedback.get().getString());
        }
    }
}

/*
 * Carries a single UUID, owner, under shulkerverifier:shulker_target_unshare_request. write puts
 * out only that UUID and read takes it back with the matching reader, so the payload's bytes are
 * just the UUID. Its layout is the same as ShulkerUnshareRequestPayload, so only the id separates
 * the two on arrival.
 */
package sydebex.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerTargetUnshareRequestPayload(UUID owner) implements class_8710 {
   public static final class_8710.class_9154<ShulkerTargetUnshareRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_target_unshare_request"));
   public static final class_9139<class_9129, ShulkerTargetUnshareRequestPayload> CODEC = class_9139.method_56438(ShulkerTargetUnshareRequestPayload::write, ShulkerTargetUnshareRequestPayload::read);

   private static ShulkerTargetUnshareRequestPayload read(class_9129 buf) {
      UUID owner = buf.method_10790();
      return new ShulkerTargetUnshareRequestPayload(owner);
   }

   private static void write(ShulkerTargetUnshareRequestPayload payload, class_9129 buf) {
      buf.method_10797(payload.owner());
   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

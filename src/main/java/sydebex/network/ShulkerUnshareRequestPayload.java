/*
 * Carries one UUID, target, under shulkerverifier:shulker_unshare_request. The byte layout is the
 * same as ShulkerTargetUnshareRequestPayload, a lone UUID, so the receiver tells them apart only
 * by id. read passes the decoded UUID straight into the constructor.
 */
package sydebex.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerUnshareRequestPayload(UUID target) implements class_8710 {
   public static final class_8710.class_9154<ShulkerUnshareRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_unshare_request"));
   public static final class_9139<class_9129, ShulkerUnshareRequestPayload> CODEC = class_9139.method_56438(ShulkerUnshareRequestPayload::write, ShulkerUnshareRequestPayload::read);

   private static ShulkerUnshareRequestPayload read(class_9129 buf) {
      return new ShulkerUnshareRequestPayload(buf.method_10790());
   }

   private static void write(ShulkerUnshareRequestPayload payload, class_9129 buf) {
      buf.method_10797(payload.target());
   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

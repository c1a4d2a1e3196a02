/*
 * Defines a payload with no fields under shulkerverifier:shulker_shared_list_request. write puts
 * out no bytes and read builds a new instance without taking any, so the message is carried
 * entirely by its id.
 */
package sydebex.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerSharedListRequestPayload() implements class_8710 {
   public static final class_8710.class_9154<ShulkerSharedListRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_shared_list_request"));
   public static final class_9139<class_9129, ShulkerSharedListRequestPayload> CODEC = class_9139.method_56438(ShulkerSharedListRequestPayload::write, ShulkerSharedListRequestPayload::read);

   private static ShulkerSharedListRequestPayload read(class_9129 buf) {
      return new ShulkerSharedListRequestPayload();
   }

   /**
    * Empty on purpose to match read. A component added to the record needs both sides updated in
    * the same order.
    */
   private static void write(ShulkerSharedListRequestPayload payload, class_9129 buf) {
   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

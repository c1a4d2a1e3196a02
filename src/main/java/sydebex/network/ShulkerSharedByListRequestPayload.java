/*
 * Defines a payload with no fields, identified only by
 * shulkerverifier:shulker_shared_by_list_request. Its write puts out nothing and its read builds a
 * fresh instance without taking any bytes, so the id alone tells the receiver what arrived.
 */
package sydebex.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerSharedByListRequestPayload() implements class_8710 {
   public static final class_8710.class_9154<ShulkerSharedByListRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_shared_by_list_request"));
   public static final class_9139<class_9129, ShulkerSharedByListRequestPayload> CODEC = class_9139.method_56438(ShulkerSharedByListRequestPayload::write, ShulkerSharedByListRequestPayload::read);

   private static ShulkerSharedByListRequestPayload read(class_9129 buf) {
      return new ShulkerSharedByListRequestPayload();
   }

   /**
    * Nothing to encode. Any component added to the record must be written here and read back in
    * read in the same order.
    */
   private static void write(ShulkerSharedByListRequestPayload payload, class_9129 buf) {
   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

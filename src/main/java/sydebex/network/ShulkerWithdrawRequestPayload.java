/*
 * Encodes a withdraw request made of a position, a dimension, an item id and an amount under
 * shulkerverifier:shulker_withdraw_request. Unlike the other position-and-dimension payloads here,
 * pos goes on the wire before the dimension, and read follows the same order. The item travels as
 * an identifier and is resolved only when item is called.
 */
package sydebex.network;

import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerWithdrawRequestPayload(class_2338 pos, class_2960 dimension, class_2960 itemId, int amount) implements class_8710 {
   public static final class_8710.class_9154<ShulkerWithdrawRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_withdraw_request"));
   public static final class_9139<class_9129, ShulkerWithdrawRequestPayload> CODEC = class_9139.method_56438(ShulkerWithdrawRequestPayload::write, ShulkerWithdrawRequestPayload::read);

   private static ShulkerWithdrawRequestPayload read(class_9129 buf) {
      class_2338 pos = buf.method_10811();
      class_2960 dimension = buf.method_10810();
      class_2960 itemId = buf.method_10810();
      int amount = buf.method_10816();
      return new ShulkerWithdrawRequestPayload(pos, dimension, itemId, amount);
   }

   private static void write(ShulkerWithdrawRequestPayload payload, class_9129 buf) {
      buf.method_10807(payload.pos());
      buf.method_10812(payload.dimension());
      buf.method_10812(payload.itemId());
      // amount is sent as it is. The code puts no bound on it, so zero or negative values reach
      // the receiver unchanged.
      buf.method_10804(payload.amount());
   }

   /**
    * Looks up itemId in field_41178 through method_63535 on every call; the result is not stored
    * on the record.
    */
   public class_1792 item() {
      return class_7923.field_41178.method_63535(this.itemId);
   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

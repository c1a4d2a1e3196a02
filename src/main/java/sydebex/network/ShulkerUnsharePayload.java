/*
 * Encodes a dimension id and a position under shulkerverifier:shulker_unshare. The dimension is
 * written and read first, the reverse of the record's component order, and read passes both to the
 * constructor in record order. Any change to the field order must be made in read and write
 * together.
 */
package sydebex.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerUnsharePayload(class_2338 pos, class_2960 dimension) implements class_8710 {
   public static final class_8710.class_9154<ShulkerUnsharePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_unshare"));
   public static final class_9139<class_9129, ShulkerUnsharePayload> CODEC = class_9139.method_56438(ShulkerUnsharePayload::write, ShulkerUnsharePayload::read);

   private static ShulkerUnsharePayload read(class_9129 buf) {
      class_2960 dimension = buf.method_10810();
      class_2338 pos = buf.method_10811();
      return new ShulkerUnsharePayload(pos, dimension);
   }

   private static void write(ShulkerUnsharePayload payload, class_9129 buf) {
      buf.method_10812(payload.dimension());
      buf.method_10807(payload.pos());
   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

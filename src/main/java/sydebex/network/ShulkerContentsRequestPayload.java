/*
 * Encodes a request made of a dimension id, a position and an optional direction name under
 * shulkerverifier:shulker_contents_request. On the wire the dimension comes before pos, even
 * though the record lists pos first, so read and write must always change together.
 */
package sydebex.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerContentsRequestPayload(class_2338 pos, class_2960 dimension, String directionName) implements class_8710 {
   public static final class_8710.class_9154<ShulkerContentsRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_contents_request"));
   public static final class_9139<class_9129, ShulkerContentsRequestPayload> CODEC = class_9139.method_56438(ShulkerContentsRequestPayload::write, ShulkerContentsRequestPayload::read);

   private static ShulkerContentsRequestPayload read(class_9129 buf) {
      class_2960 dimension = buf.method_10810();
      class_2338 pos = buf.method_10811();
      // The flag written by write says whether a direction string follows. Without it
      // directionName is null, and when it is present it is read with a limit of 16.
      boolean hasDirection = buf.readBoolean();
      String directionName = hasDirection ? buf.method_10800(16) : null;
      return new ShulkerContentsRequestPayload(pos, dimension, directionName);
   }

   private static void write(ShulkerContentsRequestPayload payload, class_9129 buf) {
      buf.method_10812(payload.dimension());
      buf.method_10807(payload.pos());
      if (payload.directionName() != null) {
         buf.method_52964(true);
         buf.method_10814(payload.directionName());
      } else {
         buf.method_52964(false);
      }

   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

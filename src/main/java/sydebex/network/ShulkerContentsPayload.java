/*
 * Carries a position, a list of item stacks and an optional color name as one payload under the id
 * shulkerverifier:shulker_contents. CODEC pairs write with read, and read must take fields in
 * exactly the order write puts them out: pos, then the stack count, then each stack through
 * field_49268, then a presence flag and the color string.
 */
package sydebex.network;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerContentsPayload(class_2338 pos, class_2371<class_1799> stacks, String colorName) implements class_8710 {
   public static final class_8710.class_9154<ShulkerContentsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_contents"));
   public static final class_9139<class_9129, ShulkerContentsPayload> CODEC = class_9139.method_56438(ShulkerContentsPayload::write, ShulkerContentsPayload::read);

   private static ShulkerContentsPayload read(class_9129 buf) {
      class_2338 pos = buf.method_10811();
      int size = buf.method_10816();
      // The list starts with size entries of field_8037 so the loop can fill each index with set.
      // Stacks keep their order, and a count of 0 gives an empty list.
      class_2371<class_1799> stacks = class_2371.method_10213(size, class_1799.field_8037);

      for(int i = 0; i < size; ++i) {
         stacks.set(i, class_1799.field_49268.decode(buf));
      }

      // A false flag means no string follows, which is how a null colorName survives the round
      // trip. When the string is present, it is read with a limit of 32.
      boolean hasColor = buf.readBoolean();
      String colorName = hasColor ? buf.method_10800(32) : null;
      return new ShulkerContentsPayload(pos, stacks, colorName);
   }

   private static void write(ShulkerContentsPayload payload, class_9129 buf) {
      buf.method_10807(payload.pos());
      buf.method_10804(payload.stacks().size());
      for (class_1799 stack : payload.stacks()) {
         class_1799.field_49268.encode(buf, stack);
      }

      if (payload.colorName() != null) {
         buf.method_52964(true);
         buf.method_10814(payload.colorName());
      } else {
         buf.method_52964(false);
      }

   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}

/*
 * Encodes a list of entries holding a UUID, a name and an online flag under
 * shulkerverifier:shulker_shared_list. The byte layout matches ShulkerSharedByListPayload exactly,
 * a count followed by each entry's fields, so only the id tells the two apart. read takes exactly
 * as many entries as write counted.
 */
package sydebex.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerSharedListPayload(List<ShulkerSharedListPayload.SharedPlayerEntry> entries) implements class_8710 {
   public static final class_8710.class_9154<ShulkerSharedListPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_shared_list"));
   public static final class_9139<class_9129, ShulkerSharedListPayload> CODEC = class_9139.method_56438(ShulkerSharedListPayload::write, ShulkerSharedListPayload::read);

   private static ShulkerSharedListPayload read(class_9129 buf) {
      int size = buf.method_10816();
      // Capacity comes from the received count, so a count of 0 gives an empty list. Entries are
      // appended in wire order.
      ArrayList<ShulkerSharedListPayload.SharedPlayerEntry> list = new ArrayList<>(size);

      for(int i = 0; i < size; ++i) {
         UUID uuid = buf.method_10790();
         // The name is read with a limit of 64 and sits between the UUID and the online flag, as
         // in write.
         String name = buf.method_10800(64);
         boolean online = buf.readBoolean();
         list.add(new ShulkerSharedListPayload.SharedPlayerEntry(uuid, name, online));
      }

      return new ShulkerSharedListPayload(list);
   }

   private static void write(ShulkerSharedListPayload payload, class_9129 buf) {
      buf.method_10804(payload.entries().size());
      for (ShulkerSharedListPayload.SharedPlayerEntry e : payload.entries()) {
         buf.method_10797(e.uuid());
         buf.method_10814(e.name());
         buf.method_52964(e.online());
      }

   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }

   /**
    * This entry type is separate from ShulkerSharedByListPayload.SharedPlayerEntry even though the
    * fields are the same, so lists of one cannot be passed as the other.
    */
   public static record SharedPlayerEntry(UUID uuid, String name, boolean online) {
   }
}

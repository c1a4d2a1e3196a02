/*
 * Encodes a share record under shulkerverifier:shulker_share. The record holds a dimension, a
 * position, the owner's UUID and name, an optional color, a container type and an optional
 * direction. write and read walk these fields in the same fixed order, with a boolean before each
 * optional string, so a new field must go in at the same point in both.
 */
package sydebex.network;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerSharePayload(class_2338 pos, class_2960 dimension, String ownerName, UUID ownerUuid, String colorName, String containerType, String directionName) implements class_8710 {
   public static final class_8710.class_9154<ShulkerSharePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_share"));
   public static final class_9139<class_9129, ShulkerSharePayload> CODEC = class_9139.method_56438(ShulkerSharePayload::write, ShulkerSharePayload::read);

   private static ShulkerSharePayload read(class_9129 buf) {
      class_2960 dimension = buf.method_10810();
      class_2338 pos = buf.method_10811();
      // The owner UUID comes before the owner name on the wire, the reverse of the record's
      // component order. The name is then read with a limit of 64.
      UUID ownerUuid = buf.method_10790();
      String ownerName = buf.method_10800(64);
      boolean hasColor = buf.readBoolean();
      String colorName = hasColor ? buf.method_10800(32) : null;
      // containerType is always present on the wire, so the reader never produces null here. It is
      // read with a limit of 16.
      String containerType = buf.method_10800(16);
      boolean hasDirection = buf.readBoolean();
      String directionName = hasDirection ? buf.method_10800(16) : null;
      return new ShulkerSharePayload(pos, dimension, ownerName, ownerUuid, colorName, containerType, directionName);
   }

   private static void write(ShulkerSharePayload payload, class_9129 buf) {
      buf.method_10812(payload.dimension());
      buf.method_10807(payload.pos());
      buf.method_10797(payload.ownerUuid());
      buf.method_10814(payload.ownerName());
      if (payload.colorName() != null) {
         buf.method_52964(true);
         buf.method_10814(payload.colorName());
      } else {
         buf.method_52964(false);
      }

      // A null containerType is sent as "shulker", so a payload built with null comes back holding
      // "shulker" after a round trip.
      buf.method_10814(payload.containerType() == null ? "shulker" : payload.containerType());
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

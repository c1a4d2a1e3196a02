/*
 * Reports the outcome of a withdraw under shulkerverifier:shulker_withdraw_result. It carries the
 * source position, the count moved, a Result code, a swap flag, the replaced slot and an optional
 * destination. Result crosses the wire as its own numeric id rather than its ordinal. A single
 * flag guards both destPos and destWorldId, so they are either both sent or both left out.
 */
package sydebex.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShulkerWithdrawResultPayload(class_2338 pos, int moved, ShulkerWithdrawResultPayload.Result result, boolean swapped, int replacedSlot, class_2338 destPos, class_2960 destWorldId) implements class_8710 {
   public static final class_8710.class_9154<ShulkerWithdrawResultPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerverifier", "shulker_withdraw_result"));
   public static final class_9139<class_9129, ShulkerWithdrawResultPayload> CODEC = class_9139.method_56438(ShulkerWithdrawResultPayload::write, ShulkerWithdrawResultPayload::read);

   private static ShulkerWithdrawResultPayload read(class_9129 buf) {
      class_2338 pos = buf.method_10811();
      int moved = buf.method_10816();
      // The id goes through fromId, so a value outside 0 to 8 becomes FAIL_INVALID instead of
      // failing the read.
      ShulkerWithdrawResultPayload.Result result = ShulkerWithdrawResultPayload.Result.fromId(buf.method_10816());
      boolean swapped = buf.readBoolean();
      // replacedSlot is always on the wire, even when swapped is false.
      int replacedSlot = buf.method_10816();
      // When the flag is false, both destination fields stay null.
      boolean hasDest = buf.readBoolean();
      class_2338 destPos = null;
      class_2960 destWorldId = null;
      if (hasDest) {
         destPos = buf.method_10811();
         destWorldId = buf.method_10810();
      }

      return new ShulkerWithdrawResultPayload(pos, moved, result, swapped, replacedSlot, destPos, destWorldId);
   }

   private static void write(ShulkerWithdrawResultPayload payload, class_9129 buf) {
      buf.method_10807(payload.pos());
      buf.method_10804(payload.moved());
      // result must not be null, because calling id() on null throws NullPointerException.
      buf.method_10804(payload.result().id());
      buf.method_52964(payload.swapped());
      buf.method_10804(payload.replacedSlot());
      // Presence depends on destPos alone. A non-null destWorldId paired with a null destPos is
      // dropped and reads back as null.
      boolean hasDest = payload.destPos() != null;
      buf.method_52964(hasDest);
      if (hasDest) {
         buf.method_10807(payload.destPos());
         // A destPos without a world id is sent with minecraft:overworld, so the reader gets that
         // id rather than null.
         buf.method_10812(payload.destWorldId() == null ? class_2960.method_60655("minecraft", "overworld") : payload.destWorldId());
      }

   }

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }

   public static enum Result {
      SUCCESS_NORMAL(0),
      SUCCESS_SWAPPED(1),
      FAIL_NO_REPLACEABLE_SLOT(2),
      FAIL_NO_SHULKER_SPACE(3),
      FAIL_SOURCE_EMPTY(4),
      FAIL_NO_ACCESS(5),
      FAIL_CHUNK_NOT_LOADED(6),
      FAIL_SWAP_DISABLED(7),
      FAIL_INVALID(8);

      /**
       * This is the fixed wire value for each constant. Both sides must agree on these values,
       * while the constants' declaration order does not matter.
       */
      private final int id;

      private Result(int id) {
         this.id = id;
      }

      public int id() {
         return this.id;
      }

      // Unknown ids fall back to FAIL_INVALID
      public static ShulkerWithdrawResultPayload.Result fromId(int id) {
         // This is a linear scan over values(). For example, fromId(3) returns
         // FAIL_NO_SHULKER_SPACE and fromId(8) returns FAIL_INVALID.
         for (ShulkerWithdrawResultPayload.Result r : values()) {
            if (r.id == id) {
               return r;
            }
         }

         return FAIL_INVALID;
      }
   }
}

// Stand-in for Minecraft's ChestBlock (yarn net.minecraft.block.ChestBlock), written from the mod's calls;
// a placed chest joins a single chest beside it that faces the same way.
package net.minecraft;

public class class_2281 extends class_2248 {
    public static final class_2754<class_2350> field_10768 = new class_2754<>("facing", class_2350.field_11043); // FACING
    public static final class_2754<class_2745> field_10770 = new class_2754<>("type", class_2745.field_12569); // CHEST_TYPE

    public class_2281() {
        properties(field_10768, field_10770);
    }

    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2595(pos, state);
    }

    /**
     * Unlike Minecraft, which places a single chest when the player sneaks and updates the
     * neighbour through a later neighbour update, this stub ignores sneaking and rewrites the
     * neighbouring chest right here.
     */
    @Override
    public class_2680 placementState(class_1750 context) {
        class_2350 facing = context.player().method_5735().method_10153();
        class_2680 state = method_9564().with(field_10768, facing);
        class_1937 world = context.getWorld();
        class_2338 pos = context.method_8037();
        for (class_2745 type : new class_2745[] {class_2745.field_12574, class_2745.field_12571}) {
            class_2338 otherPos = pos.method_10093(type == class_2745.field_12574 ? facing.method_10170() : facing.method_10160());
            class_2680 other = world.method_8320(otherPos);
            if (other.method_26204() == this && other.method_11654(field_10768) == facing && other.method_11654(field_10770) == class_2745.field_12569) {
                world.setBlock(otherPos, other.with(field_10770, type == class_2745.field_12574 ? class_2745.field_12571 : class_2745.field_12574));
                return state.with(field_10770, type);
            }
        }
        return state;
    }
}

package sydebex;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/**
 * Uniquely identifies a marked container inside a specific dimension at a block position.
 */
public record SharedShulkerKey(class_5321<class_1937> worldKey, class_2338 pos) {
}

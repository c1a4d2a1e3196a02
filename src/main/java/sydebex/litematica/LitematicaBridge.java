/*
 * Reads Litematica's easy-place and highlight-block-in-inventory toggles, and the material list
 * HUD's last looked-at item, through reflection on the client. Each lookup runs lazily on first
 * use and caches the config objects, the getter Method and the Field. Any failure leaves the
 * bridge answering false or an empty stack instead of throwing.
 */
package sydebex.litematica;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

import sydebex.ShulkerVerifier;

@Environment(EnvType.CLIENT)
public final class LitematicaBridge {
    /**
     * This is set before the lookup starts, so a failed init is never retried and both toggles
     * then report false for the rest of the session.
     */
    private static boolean initAttempted = false;
    private static Object easyPlaceConfig;
    private static Object highlightBlockConfig;
    private static Method booleanGetter;
    private static boolean available;

    // Cached reflective access to the material list HUD's last looked-at item.
    private static Field lastLookedAtField;
    /**
     * This works the same way for the HUD field: one attempt, after which a null field means the
     * empty stack is returned.
     */
    private static boolean lastLookedAtInit = false;

    private LitematicaBridge() {}

    public static boolean isEasyPlaceEnabled() {
        if (!initAttempted) {
            init();
        }
        return getBooleanValue(easyPlaceConfig);
    }

    public static boolean isHighlightBlockInInventoryEnabled() {
        if (!initAttempted) {
            init();
        }
        return getBooleanValue(highlightBlockConfig);
    }

    public static class_1799 getLastLookedAtBlocksItem() {
        if (!lastLookedAtInit) {
            initLastLookedAtField();
        }
        if (lastLookedAtField == null) {
            return class_1799.field_8037;
        }
        try {
            Object value = lastLookedAtField.get(null);
            // A non-stack value or any reflective failure falls through to the same empty stack
            // returned when the field is missing.
            if (value instanceof class_1799 stack) {
                return stack;
            }
        } catch (Throwable ignored) {
        }
        return class_1799.field_8037;
    }

    private static boolean getBooleanValue(Object config) {
        if (!available || config == null || booleanGetter == null) {
            return false;
        }
        try {
            Object value = booleanGetter.invoke(config);
            // A non-Boolean result, which can come from the getValue fallback, counts as false.
            return value instanceof Boolean && (Boolean) value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void init() {
        initAttempted = true;
        try {
            Class<?> genericClass = Class.forName("fi.dy.masa.litematica.config.Configs$Generic");
            Object easyPlace = genericClass.getField("EASY_PLACE_MODE").get(null);
            Object highlightBlock = genericClass.getField("HIGHLIGHT_BLOCK_IN_INV").get(null);
            // A single getter Method is resolved from whichever config is non-null, and that same
            // Method is later invoked on both configs.
            Object configForGetter = easyPlace != null ? easyPlace : highlightBlock;

            Method getter = null;
            if (configForGetter != null) {
                getter = findBooleanGetter(configForGetter.getClass());
            }

            // Only a found getter marks the bridge available. A config that was null stays null,
            // and getBooleanValue then returns false for that toggle.
            if (getter != null && configForGetter != null) {
                easyPlaceConfig = easyPlace;
                highlightBlockConfig = highlightBlock;
                booleanGetter = getter;
                available = true;
                ShulkerVerifier.LOGGER.info("EasyPlace API init: OK");
            } else {
                available = false;
                ShulkerVerifier.LOGGER.info("EasyPlace API init: FAILED (no boolean getter)");
            }
        } catch (Throwable ignored) {
            available = false;
            ShulkerVerifier.LOGGER.info("EasyPlace API init: FAILED");
        }
    }

    /**
     * Tries the public no-argument getBooleanValue first, then getValue. It returns null when
     * neither exists, which makes init mark the bridge unavailable.
     */
    private static Method findBooleanGetter(Class<?> configClass) {
        try {
            return configClass.getMethod("getBooleanValue");
        } catch (NoSuchMethodException ignored) {
        }
        try {
            return configClass.getMethod("getValue");
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }

    private static void initLastLookedAtField() {
        lastLookedAtInit = true;
        try {
            Class<?> hudClass = Class.forName("fi.dy.masa.litematica.materials.MaterialListHudRenderer");
            Field field = hudClass.getDeclaredField("lastLookedAtBlocksItem");
            // getDeclaredField can return a non-public field, and setAccessible allows the static
            // read with get(null) in getLastLookedAtBlocksItem.
            field.setAccessible(true);
            lastLookedAtField = field;
        } catch (Throwable ignored) {
            lastLookedAtField = null;
        }
    }
}

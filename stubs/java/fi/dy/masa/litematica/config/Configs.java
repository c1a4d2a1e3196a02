// Stand-in for Litematica's Configs (fi.dy.masa.litematica.config.Configs), written from the mod's calls.
package fi.dy.masa.litematica.config;

public class Configs {
    public static class Generic {
        public static final BooleanConfig EASY_PLACE_MODE = new BooleanConfig();
        public static final BooleanConfig HIGHLIGHT_BLOCK_IN_INV = new BooleanConfig();
    }

    public static class BooleanConfig {
        private boolean value;

        public boolean getBooleanValue() {
            return value;
        }

        public void setBooleanValue(boolean value) {
            this.value = value;
        }
    }
}

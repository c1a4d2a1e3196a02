// Stand-in for Minecraft's ChestType (yarn net.minecraft.block.enums.ChestType), written from the mod's calls.
package net.minecraft;

public enum class_2745 implements class_3542 {
    field_12569("single"), field_12574("left"), field_12571("right");

    private final String name;

    class_2745(String name) {
        this.name = name;
    }

    public static class_2745 byName(String name) {
        for (class_2745 type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String method_15434() {
        return name;
    }
}

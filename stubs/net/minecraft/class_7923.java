// Stand-in for Minecraft's Registries: the item registry, filled by class_1802 as soon as it is used.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));

    static {
        // Loads class_1802, whose fields register every item, as the game's bootstrap would.
        class_1792 air = class_1802.field_8162;
    }
}

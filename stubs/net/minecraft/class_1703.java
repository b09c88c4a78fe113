// Stand-in for Minecraft's ScreenHandler: an open menu that takes slot clicks. The stand-in has
// no cursor stack, so a click outside the slots does nothing.
package net.minecraft;

public abstract class class_1703 {
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);
}

// Stand-in for Minecraft's KeyBinding: counts the presses of its key until the mod consumes them.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

    private final int keyCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.keyCode = keyCode;
    }

    /** Adds a binding to those that count presses (the key binding helper calls it). */
    public static void register(class_304 binding) {
        REGISTERED.add(binding);
    }

    /** A key press with no screen open: every registered binding of that key counts it. */
    public static void onKeyPressed(int keyCode) {
        for (class_304 binding : REGISTERED) {
            if (binding.keyCode == keyCode) {
                binding.timesPressed++;
            }
        }
    }

    /** Was pressed: true once for each press not yet consumed. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** Stand-in for KeyBinding's category. */
    public enum class_11900 {
        field_62556
    }
}

/*
 * Registers a keybinding when the client starts. At the end of every client tick it checks that
 * binding and opens a WhiteboardScreen if field_1755 is null.
 */
package com.nordato;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class WhiteboardClient implements ClientModInitializer {
    /**
     * This is static so the tick lambda can reach it. It is assigned before the callback is
     * registered, so the lambda never sees it null.
     */
    public static class_304 openWhiteboardKey;
    public static final Logger LOGGER = LoggerFactory.getLogger("whiteboard");

    @Override
    public void onInitializeClient() {
        // Register keybind (key code 66 is B)
        openWhiteboardKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.whiteboard.open",
            class_3675.class_307.field_1668,
            66,
            class_304.class_11900.field_62556
        ));

        // Listen for key press
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop repeats until method_1436 returns false, rather than testing it once per
            // tick. The field_1755 null check stops a new WhiteboardScreen from replacing whatever
            // field_1755 already holds.
            while (openWhiteboardKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new WhiteboardScreen());
                }
            }
        });

        LOGGER.info("Whiteboard client initialized!");
    }
}

// Stand-in for Minecraft's SoundManager: no sound is played; each one is logged instead.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1144 {
    private static final Logger LOGGER = LoggerFactory.getLogger("sound");

    public void method_4873(class_1109 sound) {
        LOGGER.info("Play sound {} at pitch {}", sound.sound(), sound.pitch());
    }
}

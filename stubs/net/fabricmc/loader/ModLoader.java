// Stand-in for Fabric Loader's start-up: reads each fabric.mod.json on the classpath, creates every
// class named under entrypoints.client and calls its onInitializeClient().
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.fabricmc.api.ClientModInitializer;

public final class ModLoader {
    private ModLoader() {
    }

    public static void initializeClientMods() throws Exception {
        ClassLoader classLoader = ModLoader.class.getClassLoader();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // Each entry must be a plain class-name string here. Fabric Loader also accepts an
                // object with adapter and value, and getAsString throws on that.
                Class<?> type = Class.forName(entry.getAsString(), true, classLoader);
                ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }
}

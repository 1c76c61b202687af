// Stand-in for Fabric Loader's client entrypoint interface, called once when the client starts.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}

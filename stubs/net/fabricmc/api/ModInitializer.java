// Stand-in for Fabric's ModInitializer: the main entry point the loader creates and starts.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}

// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the SDK's configuration holder. Only the members called; the configuration is null until one
// is set (the SDK would load it from its server).
package abbi.io.abbisdk;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private volatile Config config; // loaded by the SDK from its server

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }
}

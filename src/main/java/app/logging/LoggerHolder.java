/*
 * Pairs a logger name with the configuration it was created with; only the config is exposed.
 */
package app.logging;

import logconfig.LogConfigs;

public class LoggerHolder {
    private final String name;
    public final LogConfigs.Config config;

    public LoggerHolder(String name, LogConfigs.Config config) {
        this.name = name;
        this.config = config;
    }
}

/*
 * Collects development server entries through a fluent builder and turns them into a config
 * holding a server list, a default server and an enabled flag. build() fills in a missing default
 * from the first added server, and then the constructor reads the builder's fields through its
 * static accessors.
 */
package app.devmode;

import java.util.ArrayList;

/**
 * 开发服务器配置
 */
public final class ServerConfig {
    public final ArrayList<ServerInfo> servers;
    public final ServerInfo defaultServer;
    public boolean serverEnabled = false;

    /**
     * Keeps the builder's own list rather than a copy, so servers added to the same builder after
     * build() also appear here.
     */
    public ServerConfig(ServerConfigBuilder serverConfigBuilder) {
        servers = ServerConfigBuilder.getServers(serverConfigBuilder);
        defaultServer = ServerConfigBuilder.getDefaultServer(serverConfigBuilder);
        serverEnabled = ServerConfigBuilder.isServerEnabled(serverConfigBuilder);
    }

    public ServerInfo getDefaultServer() {
        return defaultServer;
    }

    public ArrayList<ServerInfo> getServers() {
        return servers;
    }

    public boolean isServerEnabled() {
        return serverEnabled;
    }

    /**
     * 构建 ServerConfig
     */
    public static class ServerConfigBuilder {
        public ArrayList<ServerInfo> servers = new ArrayList<>();
        public ServerInfo defaultServer = null;
        /**
         * Stays false unless setServerEnabled is called.
         */
        public boolean serverEnabled;

        public ServerConfigBuilder addServer(String serverName, String serverURL) {

            ServerInfo serverInfo = new ServerInfo();
            serverInfo.serverName = serverName;
            serverInfo.serverURL = serverURL;
            servers.add(serverInfo);
            return this;
        }

        /**
         * The default is a new entry and is not added to the server list.
         */
        public ServerConfigBuilder setDefaultServer(String serverName, String serverURL) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.serverName = serverName;
            serverInfo.serverURL = serverURL;
            this.defaultServer = serverInfo;
            return this;
        }

        public ServerConfigBuilder setServerEnabled(boolean serverEnabled) {
            this.serverEnabled = serverEnabled;
            return this;
        }

        public ServerConfig build() {
            // An explicit default wins. Otherwise, after addServer("A", …) then addServer("B", …),
            // the default becomes A. With no servers and no default it stays null.
            if (defaultServer == null && servers.size() > 0) {
                defaultServer = servers.get(0);
            }
            return new ServerConfig(this);
        }

        public static ArrayList getServers(ServerConfig.ServerConfigBuilder builder) {
            return builder.servers;
        }

        public static ServerInfo getDefaultServer(ServerConfig.ServerConfigBuilder builder) {
            return builder.defaultServer;
        }

        public static boolean isServerEnabled(ServerConfig.ServerConfigBuilder builder) {
            return builder.serverEnabled;
        }
    }
}

// Stand-in for Fabric Loader's EnvType: the side (client or dedicated server) a class belongs to.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}

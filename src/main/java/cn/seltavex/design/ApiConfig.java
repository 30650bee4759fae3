package cn.seltavex.design;

/**
 * Where the backend is. HOST comes from the system property "api.host" (a test or the start
 * class sets it to the local backend before the app starts), by default a backend on this
 * machine's loopback. It always ends with "/"; request paths are appended to it.
 */
public class ApiConfig {
    public static String HOST = withSlash(System.getProperty("api.host", "http://127.0.0.1:8089/"));

    private static String withSlash(String host) {
        return host.endsWith("/") ? host : host + "/";
    }
}

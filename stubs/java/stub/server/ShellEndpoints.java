/*
 * Stand-in for the H5 game's CDN as the game shell (com.smart) reads it; not part of the project's own code.
 *
 * Hosts cdn.example (com.smart.yijos.mimeno.SmartData) and assets.example (its twin com.smart.game.SmartData).
 * "config/version_ewan_and.json" answers where the published game lives ({webRoot, webHtml}, webRoot on the host
 * asked); "<game folder>/init/config/version.json" answers its version ({verCode}). The game files themselves
 * are not served here (the shell takes them from its assets).
 */
package stub.server;

import org.json.JSONObject;

public final class ShellEndpoints {

    public static final String[] HOSTS = {"cdn.example", "assets.example"};

    /** The published game: its folder under the host, its page, its version. */
    private static volatile String gameDir = "web/ewan";
    private static volatile String gameHtml = "index_ewan.html";
    private static volatile String version = "1.0.2";

    private ShellEndpoints() {
    }

    static void register(StubServer server) {
        for (String host : HOSTS) {
            server.route(host, "/", ShellEndpoints::handle);
        }
    }

    /** Publishes a game: folder (without leading "/"), page and version (the CDN's content). */
    public static void publish(String dir, String html, String ver) {
        gameDir = dir;
        gameHtml = html;
        version = ver;
    }

    private static StubServer.Response handle(StubServer.Request request) throws Exception {
        if (request.path.equals("/config/version_ewan_and.json")) {
            return StubServer.Response.json(new JSONObject()
                    .put("webRoot", "https://" + request.host + "/" + gameDir)
                    .put("webHtml", gameHtml).toString());
        }
        if (request.path.equals("/" + gameDir + "/init/config/version.json")) {
            return StubServer.Response.json(new JSONObject().put("verCode", version).toString());
        }
        return StubServer.Response.text(404, "not on the CDN: " + request.path);
    }
}

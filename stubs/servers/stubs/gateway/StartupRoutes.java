// Stand-in for the hospital gateway: the endpoints the splash screen calls (AppApi, Api).
//   GET /clientconfigurations/File?applicationName=A&featureName=F&fileVersion=V
//       -> data/clientconfigurations/A/F.json (V "Current" or absent; else F.V.json);
//          featureName=State is computed: one deployedVersions entry per other file of A, whose
//          version is a hash of that file, so editing a file makes the app fetch it again.
//   GET /v1/api/apps/UpdateDetails -> data/apps/update_details.json, UpdateRequired from X-App-Build
//   GET /v1/api/apps/Settings      -> data/apps/settings.json
//   GET /v1/api/persistedsettings  -> data/apps/persisted_settings.json, doForceUpdate from X-App-Build
//   GET /v1/api/RegistrationMinAge -> data/apps/registration.json
// All need a live bearer token (guest or user).
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Stream;
import java.util.zip.CRC32;

public class StartupRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        server.get("/clientconfigurations/File", this::configFile);
        server.get("/v1/api/apps/UpdateDetails", this::updateDetails);
        server.get("/v1/api/apps/Settings", r -> {
            r.requireToken();
            return Response.json(r.server.readText("apps/settings.json"));
        });
        server.get("/v1/api/persistedsettings", this::persistedSettings);
        server.get("/v1/api/RegistrationMinAge", r -> {
            r.requireToken();
            return Response.json(r.server.readText("apps/registration.json"));
        });
    }

    private Response configFile(Request request) {
        request.requireToken();
        String app = request.query("applicationName");
        String feature = request.query("featureName");
        String version = request.query("fileVersion");
        if (app == null || app.isEmpty() || feature == null || feature.isEmpty()) {
            throw HttpError.badRequest("applicationName and featureName are required");
        }
        Path appDir = findEntry(request.server.dataFile("clientconfigurations"), app, true);
        if (appDir == null) throw HttpError.notFound("No configuration for application " + app);
        boolean current = version == null || version.isEmpty() || version.equalsIgnoreCase("Current");
        if (feature.equalsIgnoreCase("State") && current) return Response.json(deployedVersions(appDir));
        Path file = findEntry(appDir, current ? feature + ".json" : feature + "." + version + ".json", false);
        if (file == null) {
            throw HttpError.notFound("No " + feature + " configuration" + (current ? "" : " version " + version) + " for " + app);
        }
        return Response.json(read(file));
    }

    /** {"deployedVersions":[{"apiKey":"Menu","version":"…","lastUpdated":"…"}, …]} */
    private static JsonObject deployedVersions(Path appDir) {
        List<Path> files = new ArrayList<>();
        try (Stream<Path> list = Files.list(appDir)) {
            list.filter(p -> p.getFileName().toString().matches("[^.]+\\.json")).sorted().forEach(files::add);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray versions = new JsonArray();
        for (Path f : files) {
            String name = f.getFileName().toString();
            String key = name.substring(0, name.length() - 5);
            if (key.equalsIgnoreCase("State")) continue;
            CRC32 crc = new CRC32();
            crc.update(read(f).getBytes(StandardCharsets.UTF_8));
            JsonObject v = new JsonObject();
            v.addProperty("apiKey", key);
            v.addProperty("version", Long.toString(crc.getValue()));
            try {
                v.addProperty("lastUpdated", iso.format(new Date(Files.getLastModifiedTime(f).toMillis())));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            versions.add(v);
        }
        JsonObject root = new JsonObject();
        root.add("deployedVersions", versions);
        return root;
    }

    /** {"Android":{…}} with UpdateRequired "true" when the caller's build is below the minimum. */
    private Response updateDetails(Request request) {
        request.requireToken();
        JsonObject data = request.server.readJson("apps/update_details.json").getAsJsonObject();
        JsonObject android = data.getAsJsonObject("Android").deepCopy();
        android.addProperty("UpdateRequired", belowMinimum(request, data) ? "true" : "false");
        JsonObject root = new JsonObject();
        root.add("Android", android);
        return Response.json(root);
    }

    private Response persistedSettings(Request request) {
        request.requireToken();
        JsonObject settings = request.server.readJson("apps/persisted_settings.json").getAsJsonObject();
        JsonObject update = request.server.readJson("apps/update_details.json").getAsJsonObject();
        boolean force = belowMinimum(request, update);
        settings.addProperty("doForceUpdate", force);
        if (force) settings.addProperty("updateMessage", update.getAsJsonObject("Android").get("UpdateDescription").getAsString());
        return Response.json(settings);
    }

    /** The X-App-Build header (TokenRepository.getCommonHeaders) against minimumSupportedBuild. */
    private static boolean belowMinimum(Request request, JsonObject updateData) {
        String build = request.header("X-App-Build");
        if (build == null) return false;
        try {
            return Long.parseLong(build.trim()) < updateData.get("minimumSupportedBuild").getAsLong();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The entry of dir whose name equals name ignoring case, or null. */
    private static Path findEntry(Path dir, String name, boolean directory) {
        if (!Files.isDirectory(dir)) return null;
        try (Stream<Path> list = Files.list(dir)) {
            return list.filter(p -> p.getFileName().toString().equalsIgnoreCase(name))
                    .filter(p -> directory ? Files.isDirectory(p) : Files.isRegularFile(p))
                    .findFirst().orElse(null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(Path file) {
        try {
            return Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

package stubs.gateway;

import com.google.gson.Gson;
import edu.ralritor.mobile.data.remote.model.RefreshTokenEntity;
import edu.ralritor.mobile.data.remote.model.app.AppMenusEntity;
import edu.ralritor.mobile.util.Actions;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The gateway stand-in's token flow and Menu config, read with the app's own entity classes. */
public class GatewayServerTest {
    private static final String CLIENT = "client_id=ralritor-mobile&client_secret=local-gateway-secret";
    private static final String MENU = "clientconfigurations/File?applicationName=MyRushMobile&featureName=Menu&fileVersion=Current";
    private static GatewayServer server;

    @BeforeClass
    public static void startServer() {
        server = GatewayServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String[] r = call("POST", "v1/oauth/token", null, CLIENT + "&grant_type=password&username=jdoe&password=nope");
        assertEquals("400", r[0]);
        assertTrue(r[1].contains("invalid_grant"));
    }

    @Test
    public void passwordTokenOpensMenuWithHomeGroups() throws Exception {
        assertEquals("401", call("GET", MENU, null, null)[0]);
        String[] login = call("POST", "v1/oauth/token", null, CLIENT + "&grant_type=password&username=jdoe&password=Rush-2024");
        assertEquals("200", login[0]);
        RefreshTokenEntity token = new Gson().fromJson(login[1], RefreshTokenEntity.class);
        assertNotNull(token.getRefreshToken());

        String[] menu = call("GET", MENU, token.getAccessToken(), null);
        assertEquals("200", menu[0]);
        AppMenusEntity.MenuItems items = new Gson().fromJson(menu[1], AppMenusEntity.class).getMenuItems();
        assertFalse(items.getHamburgerMenuItems().isEmpty());
        // HomeMenuModule needs these groups with submenus, the directions one holding Locations.
        assertFalse(submenu(items, Actions.HOME_MENU_HEALTH).isEmpty());
        assertFalse(submenu(items, Actions.HOME_MENU_VIRTUAL_CARE_GROUP).isEmpty());
        assertTrue(submenu(items, Actions.HOME_MENU_DIRECTIONS).stream()
                .anyMatch(s -> s.getAction() == Actions.SUBMENU_LOCATION.getValue()));
    }

    private static java.util.List<AppMenusEntity.MenuItems.MainMenuItem.Submenu> submenu(AppMenusEntity.MenuItems items, Actions action) {
        return items.getMainMenuItems().stream().filter(i -> i.getAction() == action.getValue())
                .findFirst().orElseThrow().getSubmenu();
    }

    private static String[] call(String method, String path, String bearer, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String[]{String.valueOf(code), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }
}

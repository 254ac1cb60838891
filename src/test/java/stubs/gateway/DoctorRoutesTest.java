package stubs.gateway;

import com.google.gson.Gson;
import edu.ralritor.mobile.data.remote.model.ProviderSearchEntity;
import edu.ralritor.mobile.data.remote.model.RefreshTokenEntity;
import edu.ralritor.mobile.data.remote.model.ScheduleEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A doctor's schedule from the gateway stand-in, through the app's own schedule mappers. */
public class DoctorRoutesTest {
    private static GatewayServer server;
    private static String token;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GatewayServer.start(0);
        String[] login = call("POST", "v1/oauth/token", null, "application/x-www-form-urlencoded",
                "client_id=ralritor-mobile&client_secret=local-gateway-secret&grant_type=password&username=jdoe&password=Rush-2024");
        token = new Gson().fromJson(login[1], RefreshTokenEntity.class).getAccessToken();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void scheduleReachesTheBookingModelInDateOrder() throws Exception {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        String week = "{\"StartDate\":\"" + monday + "\",\"EndDate\":\"" + monday.plusDays(6) + "\",\"ProviderID\":\"1003000142\",\"ProviderIDType\":\"NPI\"}";
        ScheduleEntity entity = new Gson().fromJson(
                call("POST", "v1/schedule/GetScheduleDaysForProvider", token, "application/json", week)[1], ScheduleEntity.class);
        edu.ralritor.mobile.ui.searchdoctor.ScheduleModel model = new edu.ralritor.mobile.ui.searchdoctor.ScheduleMapper()
                .toScheduleModel(new edu.ralritor.mobile.data.mapper.ScheduleMapper().toSchedule(entity));
        assertEquals("DEP-FAM", model.getDepartments().get(0).getIDs().get(0).getID());
        assertEquals(10, model.getScheduleDays().size()); // five weekdays, two visit types each
        for (int i = 1; i < model.getScheduleDays().size(); i++) {
            assertTrue(model.getScheduleDays().get(i - 1).getDate().compareTo(model.getScheduleDays().get(i).getDate()) <= 0);
        }
    }

    private static ProviderSearchEntity search(String body) throws Exception {
        String[] r = call("POST", "directoriesapi/providersearch", token, "application/json", body);
        assertEquals("200", r[0]);
        return new Gson().fromJson(r[1], ProviderSearchEntity.class);
    }

    private static String slots(String body) throws Exception {
        ScheduleEntity schedule = new Gson().fromJson(
                call("POST", "v1/schedule/GetScheduleDaysForProvider", token, "application/json", body)[1], ScheduleEntity.class);
        StringBuilder times = new StringBuilder();
        schedule.getScheduleDays().forEach(d -> d.getSlots().forEach(s -> times.append(s.getTime()).append(' ')));
        return times.toString();
    }

    private static String[] call(String method, String path, String bearer, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String[]{String.valueOf(code), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }
}

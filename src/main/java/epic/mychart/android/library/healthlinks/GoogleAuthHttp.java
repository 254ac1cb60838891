package epic.mychart.android.library.healthlinks;

import android.net.Network;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.auth.GoogleAuthException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP calls for Google OAuth2
 */
public final class GoogleAuthHttp
{
    /**
     * Only static calls; instances are never created.
     */
    private GoogleAuthHttp()
    {
    }

    /**
     * Exchanges an OAuth auth code for a refresh token and an access token.
     *
     * @param clientId     OAuth client ID
     * @param clientSecret OAuth client secret
     * @param authCode     OAuth auth code
     * @return POJO class representing response
     * @throws GoogleAuthException The request was rejected or the response is missing expected values
     * @throws IOException The request failed
     * @throws org.json.JSONException An incorrectly formatted response
     */
    public static TokenResponse exchangeAuthCode
    (
        String clientId,
        String clientSecret,
        String authCode
    )
        throws GoogleAuthException, IOException, JSONException
    {
        String requestBody =
                "code=" + authCode +
                "&client_id=" + clientId +
                "&client_secret=" + clientSecret +
                "&grant_type=authorization_code" +
                "&redirect_uri=";
        // A null network means this request always uses the default route.
        String jsonRespStr = postTokenRequest(requestBody, null);
        JSONObject jsonObject;
        jsonObject = new JSONObject(jsonRespStr);

        if (!(jsonObject.has("refresh_token") && jsonObject.has("access_token") && jsonObject.has("expires_in")))
        {
            throw new GoogleAuthException();
        }

        String refreshToken = jsonObject.getString("refresh_token");
        String accessToken = jsonObject.getString("access_token");
        // expires_in is read as text and parsed as an int, so "3600" gives 3600 seconds. A
        // non-integer value makes parseInt throw NumberFormatException.
        long expiresSeconds = Integer.parseInt(jsonObject.getString("expires_in")); // seconds

        return new TokenResponse(refreshToken, accessToken, expiresSeconds);
    }

    /**
     * Requests a new access token.
     *
     * @param clientId     OAuth client ID
     * @param clientSecret OAuth client secret
     * @param refreshToken OAuth refresh token
     * @param network      Network to send the request on, or null for the default
     * @return POJO class representing response
     * @throws GoogleAuthException The request was rejected or the response is missing expected values
     * @throws IOException The request failed
     * @throws org.json.JSONException  An incorrectly formatted response
     */
    public static TokenResponse refreshAccessToken
    (
        String clientId,
        String clientSecret,
        String refreshToken,
        Network network
    )
        throws GoogleAuthException, IOException, JSONException
    {
        String requestBody =
                "client_id=" + clientId +
                "&client_secret=" + clientSecret +
                "&refresh_token=" + refreshToken +
                "&grant_type=refresh_token";
        String jsonRespStr = postTokenRequest(requestBody, network);
        JSONObject jsonObject;
        jsonObject = new JSONObject(jsonRespStr);

        if (!(jsonObject.has("access_token") && jsonObject.has("expires_in")))
        {
            throw new GoogleAuthException();
        }

        String accessToken = jsonObject.getString("access_token");
        // Same parsing as in exchangeAuthCode. The refresh response carries no refresh token, so
        // the two-argument TokenResponse is used.
        long expiresSeconds = Integer.parseInt(jsonObject.getString("expires_in")); // seconds

        return new TokenResponse(accessToken, expiresSeconds);
    }

    /**
     * Makes a POST call to the Google Token API.
     *
     * @param body The HTTP request body
     * @param network Network to send the request on, or null for the default
     * @return The server response to the request
     * @throws GoogleAuthException     The server answered 400 or 401
     * @throws IOException The request failed
     */
    public static String postTokenRequest
    (
        String body,
        Network network
    )
        throws GoogleAuthException, IOException
    {
        // Everything opened here is closed in finally, and the connection is disconnected, whether
        // the request succeeds or throws.
        URL url;
        HttpsURLConnection urlConnection = null;
        OutputStream out = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        InputStreamReader in = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            url = new URL("https://www.googleapis.com/oauth2/v4/token");
            if (network != null)
            {
                try
                {
                    // If the given network cannot open the connection, the default route is used
                    // instead.
                    urlConnection = (HttpsURLConnection) network.openConnection(url);
                }
                catch (IOException e)
                {
                    urlConnection = (HttpsURLConnection) url.openConnection();
                }
            }
            else
            {
                urlConnection = (HttpsURLConnection) url.openConnection();
            }

            // Prepare connection settings
            urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Connect
            urlConnection.connect();
            out = new BufferedOutputStream(urlConnection.getOutputStream());

            // Create writer
            writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            writer.write(body);
            writer.flush();

            // Only 400 and 401 take this branch. For other error codes, getInputStream below
            // throws IOException.
            if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_BAD_REQUEST ||
                    urlConnection.getResponseCode() == HttpsURLConnection.HTTP_UNAUTHORIZED)
            {
                throw new GoogleAuthException();
            }
            // Grab response
            in = new InputStreamReader(urlConnection.getInputStream());
            // Create reader for response
            reader = new BufferedReader(in);
            // Read response line by line
            String line;
            // Lines are joined without separators; the JSON parsing does not need them.
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
        }
        finally
        {
            // Close reader
            if (in != null)
            {
                in.close();
            }

            if (reader != null)
            {
                reader.close();
            }

            // Close writer
            if (out != null)
            {
                out.close();
            }

            if (writer != null)
            {
                writer.close();
            }

            // Disconnect connection
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return sb.toString();
    }

    /**
     * Creates and sends an HTTP GET request for health data, returning the Json string
     * with the data.
     * @param accessToken Valid access token
     * @param startTime Start of interval of Google Health data
     * @param endTime endTime of interval of Google Health data
     * @param valueId value id (object) of the data type returned.
     * @param pageToken Page token of the request
     * @return the string version of the response, or an empty string if no request could be built.
     * @throws GoogleAuthException The server answered 400 or 401
     * @throws IOException The request failed
     */
    public static String fetchDataJson
    (
        String accessToken,
        Date startTime,
        Date endTime,
        int valueId,
        String pageToken,
        Network network
    )
        throws GoogleAuthException, IOException
    {
        // Returns an empty string without sending a request when the token is blank or no URL can
        // be built. fetchReadings treats an empty result as a failure.
        if (StringUtils.isNullOrWhiteSpace(accessToken))
        {
            return "";
        }
        String requestURL = GoogleFitUtils.buildRequestUrl(valueId, startTime, endTime, pageToken);
        if (StringUtils.isNullOrWhiteSpace(requestURL))
        {
            return "";
        }

        return getString(accessToken, requestURL, network);
    }

    /**
     * Returns the raw bytes of an HTTP GET request.
     * @param accessToken Token to authorize the request.
     * @param sURL The URL to request
     * @param network Network to send the request on, or null for the default
     * @return the raw bytes from the url get request
     * @throws GoogleAuthException The server answered 400 or 401
     * @throws IOException The request failed
     */
    public static byte[] getBytes
    (
        String accessToken,
        String sURL,
        Network network
    ) throws GoogleAuthException, IOException
    {
        // The cast means sURL must be HTTPS; a plain HTTP URL fails with ClassCastException.
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try
        {
            url = new URL(sURL);
            if (network != null)
            {
                try
                {
                    urlConnection = (HttpsURLConnection) network.openConnection(url);
                }
                catch (IOException e)
                {
                    urlConnection = (HttpsURLConnection) url.openConnection();
                }
            }
            else
            {
                urlConnection = (HttpsURLConnection) url.openConnection();
            }

            //Header specify access toke
            urlConnection.setRequestProperty("Authorization", "Bearer " + accessToken);
            urlConnection.setRequestProperty("Content-length", "0");
            urlConnection.setRequestMethod("GET");

            // Only 400 and 401 take this branch. For other error codes, getInputStream below
            // throws IOException.
            if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_BAD_REQUEST ||
                    urlConnection.getResponseCode() == HttpsURLConnection.HTTP_UNAUTHORIZED)
            {
                throw new GoogleAuthException();
            }
            //Return response
            in = urlConnection.getInputStream();
            out = new ByteArrayOutputStream();
            int count;
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }


        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if (in != null)
            {
                in.close();
            }
            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * Returns a string version of the response to an HTTP GET request
     * @param accessToken to authenticate the request
     * @param sURL URL to do the get request at
     * @param network Network to send the request on, or null for the default
     * @return request response string
     * @throws GoogleAuthException The server answered 400 or 401
     * @throws IOException The request failed
     */
    public static String getString
    (
        String accessToken,
        String sURL,
        Network network
    ) throws GoogleAuthException, IOException
    {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(getBytes(accessToken, sURL, network));
    }
}

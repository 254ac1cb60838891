package epic.mychart.android.library.healthlinks;

/**
 * POJO class representing the parts of the Google access/refresh token response
 * we need
 */
public final class TokenResponse
{
    public String refreshToken;
    public String accessToken;
    /**
     * Seconds until the access token expires, as parsed from expires_in.
     */
    public long expiresIn;

    /**
     * Used for refresh responses, which carry no refresh token; it is set to an empty string.
     */
    public TokenResponse(String accessToken, long expiresIn)
    {
        this("", accessToken, expiresIn);
    }

    public TokenResponse(String refreshToken, String accessToken, long expiresIn)
    {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public long getExpiresIn()
    {
        return expiresIn;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    /**
     * The access token obtained while linking, stored for the new link.
     */
    public String getLinkCode()
    {
        return accessToken;
    }

    /**
     * Seconds the link's access token stays valid.
     */
    public long getSyncTimestamp()
    {
        return expiresIn;
    }
}

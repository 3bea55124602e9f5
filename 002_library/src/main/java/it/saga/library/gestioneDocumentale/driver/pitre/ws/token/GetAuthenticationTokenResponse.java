/*
 * Holds the token the service returns, which callers then put on each projects Request.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

/**
 * Response of the authentication token request.
 */
public class GetAuthenticationTokenResponse implements java.io.Serializable {
    /**
     * Null until set.
     */
    private String authenticationToken;

    public GetAuthenticationTokenResponse() {
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
}

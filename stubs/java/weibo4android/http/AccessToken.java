// Stand-in for the Sina Weibo client SDK (weibo4android): an OAuth access token.
package weibo4android.http;

public class AccessToken {
	private final String token;
	private final String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}

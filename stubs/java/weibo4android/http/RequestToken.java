// Stand-in for the Sina Weibo client SDK (weibo4android): an OAuth request token whose
// authentication page is the callback itself, carrying the verifier.
package weibo4android.http;

import java.util.UUID;

import weibo4android.WeiboException;

public class RequestToken {
	private final String callbackUrl;
	private final String verifier = UUID.randomUUID().toString();

	public RequestToken(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getAuthenticationURL() {
		return callbackUrl + (callbackUrl.indexOf('?') < 0 ? "?" : "&") + "oauth_verifier=" + verifier;
	}

	/**
	 * Checked only against this object's own verifier, where the real SDK asks the Weibo server
	 * for the access token.
	 */
	public AccessToken getAccessToken(String oauthVerifier) throws WeiboException {
		if (!verifier.equals(oauthVerifier)) {
			throw new WeiboException("bad verifier");
		}
		return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}
}

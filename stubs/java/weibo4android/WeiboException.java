// Stand-in for the Sina Weibo client SDK (weibo4android): its checked exception.
package weibo4android;

public class WeiboException extends Exception {
	public WeiboException(String msg) {
		super(msg);
	}
}

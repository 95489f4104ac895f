// Stand-in for the Sina Weibo client SDK (weibo4android): a posted status.
package weibo4android;

public class Status {
	private final long id;
	private final String text;

	Status(long id, String text) {
		this.id = id;
		this.text = text;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}

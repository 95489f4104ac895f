// Stand-in for the older generation's content server (res/raw/client), part of the stub server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdaria.AbstractVO;
import com.obdaria.MyADS;
import com.obdaria.MyChannel;
import com.obdaria.MyContentDetail;
import com.obdaria.MyContentTitle;
import com.obdaria.Myimage;
import com.obdaria.VButton;
import com.obdaria.View_Detail;
import com.obdaria.View_List;
import com.obdaria.View_channel;
import com.obdaria.catlog;
import com.obdaria.command.Param_ClientActive;
import com.obdaria.command.Param_CommandList;
import com.obdaria.command.Param_Download;
import com.obdaria.command.Param_GetTextDetail;
import com.obdaria.command.Param_GetTextDetailVector;
import com.obdaria.command.Param_GetTextTitle;
import com.obdaria.command.Param_MIDPInfo;
import com.obdaria.command.Param_Order;
import com.obdaria.command.Param_OrderNew;
import com.obdaria.command.Param_OrderOK;
import com.obdaria.command.Param_Package;
import com.obdaria.command.Param_Properties;
import com.obdaria.command.Param_Reg;
import com.obdaria.command.Param_Search;
import com.obdaria.command.Param_UpdateSoft;
import com.obdaria.command.ProtocolRequest;
import com.obdaria.command.ProtocolResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * The older generation's content server (res/raw/client, /mobileserver/action/server.do). The client POSTs a
 * ProtocolRequest and its command's payload; the answer is a ProtocolResponse and the payload the client reads for
 * that command, gzipped, with no Content-Encoding header (the client un-gzips the body itself). Everything is read
 * and written with the app's own com.obdaria classes. Data: stubs/data/content (catalog.json, channels.json,
 * titles.json, details.json, ads.json, properties.properties), pictures from stubs/data/files/images, magazine
 * downloads under /files/books/. The clients it activates are kept in memory while it runs.
 */
class ContentServer implements HttpHandler {
	private static final int FIRSTPAGE = 100000;

	private final catlog catalog = new catlog();
	private final List<MyChannel> channels;
	private final List<MyContentTitle> titles;
	private final List<MyContentDetail> details;
	private final List<MyADS> ads;
	private final Properties properties = new Properties();
	private final Map<Integer, MyChannel> channelOfTitle = new ConcurrentHashMap<>();
	private final Map<String, Client> clients = new ConcurrentHashMap<>();
	/** Registration tokens by client id (the first command 44 may still carry the id "0"). */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final AtomicInteger lastClient = new AtomicInteger(10000);

	/** What the server keeps of one client. */
	static class Client {
		/** The serial number sent with the activation (ConfigDatas.doCommand case 1). */
		String serial = "", ua = "";
		Param_MIDPInfo info;
		/** The title whose video the client ordered last (command 3), handed out by command 14. */
		int video;
	}

	/** The catalog file: the fields of catlog, with its views as plain lists. */
	static class CatalogFile {
		int iversion, firstviewid;
		List<VButton> buttons;
		List<View_List> listviews;
		List<View_channel> channelviews;
		List<View_Detail> detailviews;
	}

	ContentServer() {
		File dir = new File(StubServer.DATA, "content");
		// The value objects keep their id lists in raw Vectors of Integer (lists of objects are read as List).
		Gson gson = new GsonBuilder().registerTypeAdapter(Vector.class, (JsonDeserializer<Vector>) (json, t, c) -> {
			Vector<Integer> v = new Vector<>();
			for (JsonElement e : json.getAsJsonArray()) {
				v.add(e.getAsInt());
			}
			return v;
		}).create();
		CatalogFile cf = read(gson, dir, "catalog.json", CatalogFile.class);
		catalog.iversion = cf.iversion;
		catalog.firstviewid = cf.firstviewid;
		catalog.buttonlist.addAll(cf.buttons);
		catalog.listviews.addAll(cf.listviews);
		catalog.channelviews.addAll(cf.channelviews);
		catalog.detailviews.addAll(cf.detailviews);
		channels = read(gson, dir, "channels.json", new TypeToken<List<MyChannel>>() {}.getType());
		titles = read(gson, dir, "titles.json", new TypeToken<List<MyContentTitle>>() {}.getType());
		details = read(gson, dir, "details.json", new TypeToken<List<MyContentDetail>>() {}.getType());
		ads = read(gson, dir, "ads.json", new TypeToken<List<MyADS>>() {}.getType());
		for (MyChannel ch : channels) {
			for (Object id : ch.titlelist) {
				channelOfTitle.put((Integer) id, ch);
			}
		}
		try (Reader r = Files.newBufferedReader(new File(dir, "properties.properties").toPath())) {
			properties.load(r);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static <T> T read(Gson gson, File dir, String name, Type type) {
		try (Reader r = Files.newBufferedReader(new File(dir, name).toPath())) {
			return gson.fromJson(r, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		ProtocolRequest req = new ProtocolRequest();
		ProtocolResponse res = new ProtocolResponse();
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(ex.getRequestBody()));
			req.deserialize(in);
			res.id = req.id;
			res.catlogid = catalog.iversion;
			res.clientid = req.clientid;
			res.serverId = "stub";
			answer(req, in, res, new DataOutputStream(payload), "http://" + ex.getRequestHeaders().getFirst("Host"));
		} catch (Exception e) {
			res.stuts = 1;
			res.msg = "请求无法处理: " + e;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream gz = new DataOutputStream(new GZIPOutputStream(bytes));
		res.serialize(gz);
		if (res.stuts == 0) {
			payload.writeTo(gz);
		}
		gz.close();
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, bytes.size());
		OutputStream os = ex.getResponseBody();
		bytes.writeTo(os);
		os.close();
	}

	/** Reads the command's payload from in, fills the envelope and writes the payload the client reads for it. */
	private void answer(ProtocolRequest req, DataInputStream in, ProtocolResponse res, DataOutputStream out,
			String host) throws IOException {
		Client client = clients.get(req.clientid);
		switch (req.id) {
		case 1: { // activate: a new client id, then register, properties, catalog and package
			Param_ClientActive active = read(new Param_ClientActive(), in);
			client = new Client();
			client.ua = active.ua;
			if (!req.backupstring.isEmpty()) {
				client.serial = (String) req.backupstring.get(0);
			}
			res.clientid = String.valueOf(lastClient.incrementAndGet());
			clients.put(res.clientid, client);
			commands(44, 12, 13, 15).serialize(out);
			break;
		}
		case 44: { // register: keep the token
			tokens.put(req.clientid, read(new Param_Reg(), in).token);
			break;
		}
		case 2: { // start info: the properties, and catalog and package again when the client's catalog is older
			Param_MIDPInfo info = read(new Param_MIDPInfo(), in);
			if (client != null) {
				client.info = info;
			}
			Param_CommandList next = newerCatalog(req);
			next.commands.add(0, 12);
			next.serialize(out);
			break;
		}
		case 23: // beat: the commands go in the envelope
			res.commands = newerCatalog(req).commands;
			break;
		case 13:
			catalog.serialize(out);
			break;
		case 15:
			packageFor(client).serialize(out);
			break;
		case 37: { // next url: the client's own, so it stays on this server
			Param_Properties asked = read(new Param_Properties(), in);
			Param_Properties p = new Param_Properties();
			p.p.put("Xurl", asked.p.get("Burl"));
			p.serialize(out);
			break;
		}
		case 38:
			read(new Param_Properties(), in);
			// fall through: both answer the properties file
		case 12: {
			Param_Properties p = new Param_Properties();
			p.p.putAll(properties);
			p.serialize(out);
			break;
		}
		case 4:
			titlePage(read(new Param_Search(), in), res).serialize(out);
			break;
		case 9:
			detail(read(new Param_Order(), in), res, out);
			break;
		case 3: {
			Param_Order o = read(new Param_Order(), in);
			order(client, o.contentid, o.ordertype, o.contentid, res, out, host);
			break;
		}
		case 301: {
			Param_OrderNew o = read(new Param_OrderNew(), in);
			int chapter = Integer.parseInt(o.contentid + (o.chapterid < 10 ? "0" : "") + o.chapterid);
			order(client, o.contentid, o.ordertype, chapter, res, out, host);
			break;
		}
		case 14:
			update(client).serialize(out);
			break;
		case 5:
		case 26:
			image(read(new Param_Download(), in), res, out);
			break;
		default:
			res.stuts = 1;
			res.msg = "不支持的命令 " + req.id;
		}
	}

	private static <T extends AbstractVO> T read(T vo, DataInputStream in) throws IOException {
		vo.deserialize(in);
		return vo;
	}

	private static Param_CommandList commands(Integer... ids) {
		Param_CommandList list = new Param_CommandList();
		list.commands.addAll(Arrays.asList(ids));
		return list;
	}

	private Param_CommandList newerCatalog(ProtocolRequest req) {
		return req.catlogid < catalog.iversion ? commands(13, 15) : commands();
	}

	private MyChannel channel(int id) {
		for (MyChannel ch : channels) {
			if (ch.id == id) {
				return ch;
			}
		}
		return null;
	}

	private MyContentTitle title(int id) {
		for (MyContentTitle t : titles) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	private MyContentDetail detailOf(int id) {
		for (MyContentDetail d : details) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	/** A fresh copy made through the class's own layout, so the shared data is never changed. */
	@SuppressWarnings("unchecked")
	private static <T extends AbstractVO> T copy(T vo, T fresh) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		vo.serialize(new DataOutputStream(bos));
		fresh.deserialize(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
		return fresh;
	}

	/**
	 * The package: every channel with its first page of titles; those titles (Param_Package sends them only to the
	 * serial numbers it lists); the details of the titles of channels that take short data (isshowshort 1).
	 */
	private Param_Package packageFor(Client client) throws IOException {
		Param_Package p = new Param_Package();
		p.clientSN = client == null ? "" : client.serial;
		p.ads.ads.addAll(ads);
		for (MyChannel ch : channels) {
			MyChannel c = copy(ch, new MyChannel());
			c.titlelist.setSize(Math.min(c.titlelist.size(), pageSize(c)));
			p.channels.channels.add(c);
			for (Object id : c.titlelist) {
				p.titles.texttitles.add(title((Integer) id));
				MyContentDetail d = detailOf((Integer) id);
				if (c.isshowshort == 1 && d != null) {
					p.details.texttitles.add(d);
				}
			}
		}
		return p;
	}

	private static int pageSize(MyChannel ch) {
		return Math.max(1, ch.defaultshowtitlenumber);
	}

	/**
	 * Command 4: a page of a channel's titles (of those holding the keyword, if one is given). pageno 100000 is the
	 * first page; after it the client sends 0 for the second, 1 for the third (CatalogDatas.savePageNo). A page
	 * shorter than the channel's defaultshowtitlenumber ends the client's paging.
	 */
	private Param_GetTextTitle titlePage(Param_Search s, ProtocolResponse res) {
		Param_GetTextTitle page = new Param_GetTextTitle();
		page.pageno = s.pageno;
		MyChannel ch = channel(s.channelid);
		if (ch == null) {
			res.stuts = 1;
			res.msg = "没有这个频道";
			return page;
		}
		Vector<MyContentTitle> found = new Vector<>();
		for (Object id : ch.titlelist) {
			MyContentTitle t = title((Integer) id);
			if (t != null && t.text.contains(s.keyword)) {
				found.add(t);
			}
		}
		int size = pageSize(ch);
		int from = (s.pageno == FIRSTPAGE ? 0 : s.pageno + 1) * size;
		for (int i = Math.max(0, from); i < Math.min(found.size(), from + size); i++) {
			page.texttitles.add(found.get(i));
		}
		return page;
	}

	/** Command 9: the detail in its channel's block, the order echoed, its result and no further commands. */
	private void detail(Param_Order o, ProtocolResponse res, DataOutputStream out) throws IOException {
		MyContentDetail d = detailOf(o.contentid);
		if (d == null) {
			res.stuts = 1;
			res.msg = "内容不存在";
			return;
		}
		Param_GetTextDetail block = new Param_GetTextDetail();
		MyChannel ch = channelOfTitle.get(d.id);
		block.channelid = ch == null ? 0 : ch.id;
		block.texttitles.add(d);
		Param_GetTextDetailVector v = new Param_GetTextDetailVector();
		v.smss.add(block);
		v.serialize(out);
		o.serialize(out);
		Param_OrderOK ok = new Param_OrderOK();
		ok.downloadid = d.id;
		ok.serialize(out);
		commands().serialize(out);
	}

	/**
	 * Commands 3 and 301: the order's result, then its commands. A video (ordertype 3) of a title that has one is
	 * kept for the client and answered with command 14, which hands out its link. A magazine (ordertype 18) is
	 * answered with its download: downloadid = the content id (or the chapter id, content id and two-digit chapter
	 * number, as BookDetailActivity builds it) and msg = the URL of its zip under /files/books/.
	 */
	private void order(Client client, int contentid, int ordertype, int downloadid, ProtocolResponse res,
			DataOutputStream out, String host) throws IOException {
		MyContentDetail d = detailOf(contentid);
		if (title(contentid) == null) {
			res.stuts = 1;
			res.msg = "内容不存在";
			return;
		}
		Param_OrderOK ok = new Param_OrderOK();
		ok.type = ordertype;
		ok.downloadid = downloadid;
		ok.msg = "订购成功";
		Param_CommandList next = commands();
		if (ordertype == 3 && d != null && !d.videourl.isEmpty() && client != null) {
			client.video = contentid;
			next = commands(14);
		} else if (ordertype == 18) {
			if (!new File(StubServer.DATA, "files/books/" + downloadid).isDirectory()) {
				res.stuts = 1;
				res.msg = "没有可下载的文件";
				return;
			}
			ok.msg = host + "/files/books/" + downloadid + ".zip";
		}
		ok.serialize(out);
		next.serialize(out);
	}

	/**
	 * Command 14: the video the client ordered, as "title@length@name/http://address" (the form NewsActivity and
	 * NewsContentActivity parse), with the length of its file; with none ordered, no update.
	 */
	private Param_UpdateSoft update(Client client) {
		Param_UpdateSoft u = new Param_UpdateSoft();
		MyContentTitle t = client == null ? null : title(client.video);
		if (t == null) {
			u.msg = "已是最新版本";
			return u;
		}
		String url = detailOf(t.id).videourl;
		String path = url.replaceFirst("^http://[^/]*/files/", "");
		long length = new File(StubServer.DATA, "files/" + path).length();
		u.type = 1;
		u.url = t.text + "@" + length + "@" + t.text + "/" + url;
		u.msg = t.text;
		return u;
	}

	/** Commands 5 and 26: the picture whose id is asked for (contentid) from stubs/data/files/images/ID.png. */
	private void image(Param_Download asked, ProtocolResponse res, DataOutputStream out) throws IOException {
		File f = new File(StubServer.DATA, "files/images/" + asked.contentid + ".png");
		if (!f.isFile()) {
			res.stuts = 1;
			res.msg = "没有这张图片";
			return;
		}
		Myimage img = new Myimage();
		img.num = 1;
		img.downloadid = asked.contentid;
		img.bimage = Files.readAllBytes(f.toPath());
		img.ss = img.bimage.length;
		img.serialize(out);
	}
}

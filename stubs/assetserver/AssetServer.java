// Stands in for the game's asset server (https://assets.example/RemoteAssets/getAssetBundle.php and the bundle zips it points at).
package assetserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** Serves each folder under bundles as a bundle of that name: the query answers with the url, md5 and size of the zip
 * made from the folder's content (entries named from the folder, as from the asset root), and the url serves that zip.
 * It listens on 127.0.0.1:443; its key is the one in the JVM's trust store (javax.net.ssl.trustStore), whose
 * certificate names assets.example. */
public class AssetServer {
	static final Pattern BUNDLE_NAME = Pattern.compile("(?:^|&)bundleName=([^&]*)");

	final File bundles;
	final HttpsServer server;

	public AssetServer (File bundles) throws Exception {
		this.bundles = bundles;
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/RemoteAssets/getAssetBundle.php", this::query);
		server.createContext("/RemoteAssets/bundles/", this::zip);
		server.start();
	}

	public void stop () {
		server.stop(0);
	}

	/** POST body: the device parameters and bundleName=<name>.zip. */
	void query (HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = BUNDLE_NAME.matcher(body);
		String name = m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8).replace(".zip", "") : "";
		byte[] zip = zipOf(name);
		if (zip == null) {
			send(exchange, 404, new byte[0]);
			return;
		}
		String reply = "{\"url\":\"https://assets.example/RemoteAssets/bundles/" + name + ".zip\",\"checksum\":\"" + md5(zip)
			+ "\",\"filesize\":" + zip.length + "}";
		send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
	}

	/** GET /RemoteAssets/bundles/<name>.zip: the whole zip (the downloader asks for all of it). */
	void zip (HttpExchange exchange) throws IOException {
		String file = exchange.getRequestURI().getPath().substring("/RemoteAssets/bundles/".length());
		byte[] zip = file.endsWith(".zip") ? zipOf(file.substring(0, file.length() - 4)) : null;
		if (zip == null) send(exchange, 404, new byte[0]);
		else send(exchange, 200, zip);
	}

	/** The zip of bundles/<name>, the same bytes each time; null for no such bundle. */
	byte[] zipOf (String name) throws IOException {
		File folder = new File(bundles, name);
		if (name.isEmpty() || !folder.isDirectory()) return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			add(out, folder, "");
		}
		return bytes.toByteArray();
	}

	static void add (ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				add(out, f, prefix + f.getName() + "/");
				continue;
			}
			ZipEntry entry = new ZipEntry(prefix + f.getName());
			entry.setTime(315532800000L); // 1980-01-01, so that the zip and its checksum stay the same
			out.putNextEntry(entry);
			out.write(Files.readAllBytes(f.toPath()));
			out.closeEntry();
		}
	}

	static String md5 (byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void send (HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

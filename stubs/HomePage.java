// Stand-in for the web server of the start page http://browser-home.example, which cannot be had
// here. Run from the project's root as: java stubs/HomePage.java PORT
// It listens on 127.0.0.1:PORT, where the MIDlet reaches it as its HTTP proxy, and answers each GET
// with the file under stubs/ that the request URL's path names ("/" gives index.html), or 404.
// A plain socket, not com.sun.net.httpserver: that one refuses "GET http://browser-home.example",
// whose path is empty, before any handler sees it.
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;

public class HomePage {
	public static void main(String[] args) throws Exception {
		File root = new File("stubs").getCanonicalFile();
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("start page served on 127.0.0.1:" + args[0]);
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
				// to a proxy the request line carries the whole URL: GET http://browser-home.example/a HTTP/1.1
				String path = new URI(in.readLine().split(" ")[1]).getPath();
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
				}
				File file = new File(root, path.isEmpty() || path.equals("/") ? "index.html" : path).getCanonicalFile();
				boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
				byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not Found".getBytes("UTF-8");
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.0 " + (found ? "200 OK" : "404 Not Found") + "\r\nContent-Type: text/html\r\nContent-Length: "
						+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				out.write(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

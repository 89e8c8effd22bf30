/*
 * Stand-in for the push and IM XMPP server: Debian's prosody (`apt-get install prosody`), run in the foreground on
 * 127.0.0.1 with a config written from stubs/xmpp/prosody.cfg.lua into a temp dir (data kept in memory), and the module
 * stubs/xmpp/mod_house365.lua (the IM send confirmation and history). The XMPP domain is the host name "localhost", the
 * value for the app's setting `priviza.apn.server`.
 */
package com.priviza.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Xmpp {
	public static final String HOST = "localhost";

	private final int port;
	private final File dir;
	private final Process process;

	private Xmpp(int port) throws IOException, InterruptedException {
		this.port = port == 0 ? freePort() : port;
		dir = Files.createTempDirectory("prosody").toFile();
		String config = new String(Files.readAllBytes(new File("stubs/xmpp/prosody.cfg.lua").toPath()), StandardCharsets.UTF_8)
				.replace("@HOST@", HOST).replace("@PORT@", String.valueOf(this.port)).replace("@DIR@", dir.getAbsolutePath())
				.replace("@MODULES@", new File("stubs/xmpp").getAbsolutePath());
		File file = new File(dir, "prosody.cfg.lua");
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		process = new ProcessBuilder("prosody", "-F", "--config", file.getAbsolutePath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.log")).start();
		for (int i = 0; i < 100; i++) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress("127.0.0.1", this.port), 200);
				return;
			} catch (IOException e) {
				if (!process.isAlive()) {
					break;
				}
				Thread.sleep(100);
			} finally {
				s.close();
			}
		}
		stop();
		throw new IOException("prosody did not start on port " + this.port + ", see " + dir);
	}

	/** Starts prosody on the given port of 127.0.0.1 (0 = any free port). */
	public static Xmpp start(int port) {
		try {
			return new Xmpp(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	private static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	/** Runs prosody until stopped (Ctrl-C); the argument is the port, 5222 unless given. */
	public static void main(String[] args) {
		final Xmpp x = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				x.stop();
			}
		});
		System.out.println("XMPP (prosody) listening at " + HOST + ":" + x.getPort() + ", log in " + x.dir);
		try {
			x.process.waitFor();
		} catch (InterruptedException e) {
			x.stop();
		}
	}
}

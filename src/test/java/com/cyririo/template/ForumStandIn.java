/*
 * Starts the forum server once per JVM and makes Java's default TLS trust that server's
 * certificate. start() rebuilds the key store and trust store only when the trust store is missing
 * or older than stubs/hosts. It then points the javax.net.ssl trust properties at the trust store
 * before handing the key store to forumstub.ForumServer. makeKeys makes one self-signed key pair
 * with keytool, exports its certificate and imports it into the trust store, so the two files
 * always describe the same key.
 */
package com.cyririo.template;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test harness, not app code: starts the forum API stand-in (stubs/server) once per JVM for the
 * tests and the start command. It makes the TLS key pair and trust store with keytool under
 * target/stand-in-tls (SAN: every host in stubs/hosts and 127.0.0.1), makes the JVM trust them and
 * serves http on 127.0.0.1:80 and https on 127.0.0.1:443.
 */
public class ForumStandIn {

	private static final String PASSWORD = "standin";

	public static synchronized void start() {
		// A system property, not a static field: Robolectric may load this class in more than one
		// sandbox class loader, but the ports can be bound only once per JVM.
		if (System.getProperty("forumstub.started") != null) {
			return;
		}
		try {
			File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
			File hosts = new File(base, "stubs/hosts");
			File dir = new File(base, "target/stand-in-tls");
			File keys = new File(dir, "server.p12");
			File trust = new File(dir, "trust.p12");
			// Comparing modification times rebuilds the certificate whenever stubs/hosts changes,
			// which keeps its SAN names in step with the host list.
			if (!trust.exists() || trust.lastModified() < hosts.lastModified()) {
				makeKeys(hosts, dir, keys, trust);
			}
			// These have to be set before the JVM's default SSL context is first used, because it
			// reads them when it is created.
			System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			forumstub.ForumServer.start(new File(base, "stubs/server"), keys, PASSWORD);
			// The flag is set only after the server started; if anything above throws, the flag
			// stays unset.
			System.setProperty("forumstub.started", "true");
		} catch (Exception e) {
			throw new IllegalStateException("forum stand-in did not start", e);
		}
	}

	private static void makeKeys(File hosts, File dir, File keys, File trust) throws Exception {
		dir.mkdirs();
		keys.delete();
		trust.delete();
		// The loopback IP entry comes first so the certificate also matches requests made by
		// address.
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
		for (String line : Files.readAllLines(hosts.toPath(), StandardCharsets.UTF_8)) {
			// Each line is read as an address followed by host names: text after # is dropped and
			// the first word is skipped. For example "A one.host two.host # note" adds
			// dns:one.host,dns:two.host. An empty or comment-only line splits to a single empty
			// word and adds nothing.
			String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
			for (int i = 1; i < words.length; i++) {
				san.append(",dns:").append(words[i]);
			}
		}
		File cert = new File(dir, "server.crt");
		// The key is valid for 3650 days, and one password serves both store and key; start()
		// gives the same password for the trust store.
		keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=localhost", "-ext", san.toString(), "-keystore", keys.getPath(),
				"-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
		keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keys.getPath(), "-storetype", "PKCS12",
				"-storepass", PASSWORD, "-file", cert.getPath());
		// -noprompt imports without keytool's question whether to trust the certificate, which
		// would otherwise wait on input.
		keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-keystore",
				trust.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
	}

	/**
	 * Uses the keytool of the JVM running the tests, so none has to be on the PATH.
	 */
	private static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		command.addAll(Arrays.asList(args));
		// Merging stderr into stdout and reading it all before waitFor keeps the process from
		// stalling on a full pipe, and puts keytool's error text into the exception.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IllegalStateException("keytool failed: " + output);
		}
	}
}

// Stand-in for Discord's webhooks: an HTTPS proxy on this machine, with a certificate for
// discord.com that this JVM is set to trust, that answers each posted message as Discord does when
// asked to wait, and prints it.
package com.github.dorlelin.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class DiscordStandIn extends Dispatcher {
    private static final String PASSWORD = "stand-in";

    /**
     * The JSON of each message received, in order.
     */
    public final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

    public DiscordStandIn() throws IOException, GeneralSecurityException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("discord.com").build();
        MockWebServer server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);

        File trustStore = File.createTempFile("discord-stand-in", ".p12");
        trustStore.deleteOnExit();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("discord.com", certificate.certificate());
        try (OutputStream out = new FileOutputStream(trustStore)) {
            keyStore.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getMethod().equals("CONNECT")) {
            return peek();
        }
        String message = request.getBody().readUtf8();
        System.out.println("Discord received: " + message);
        messages.add(message);
        // Every id in the reply is fixed at "1", unlike Discord, which gives each message its own
        // id.
        return new MockResponse().setBody("{\"id\":\"1\",\"channel_id\":\"1\",\"author\":{\"id\":\"1\",\"username\":\"webhook\","
                + "\"discriminator\":\"0000\",\"bot\":true},\"mention_everyone\":false,\"mentions\":[],\"mention_roles\":[],"
                + "\"attachments\":[]," + message.substring(1));
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }
}

/*
 * Exercises three library classes bundled with the SDK directly: the AppMetrica HTTPS call against
 * a local TLS server, the remote-permissions converter through a protobuf round trip, and
 * BidMachine's mediation params as they coerce stored values for typed getters. The HTTPS test
 * builds its own certificate and trust store first, then starts the server and stops it in
 * finally. The plain HTTP check runs after that and needs no server.
 */
package io.tormera.sdk

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.appmetrica.analytics.network.impl.HttpsNetworkCall
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.protobuf.nano.MessageNano
import io.appmetrica.analytics.remotepermissions.impl.PermissionsModel
import io.appmetrica.analytics.remotepermissions.impl.PermissionsProto
import io.appmetrica.analytics.remotepermissions.impl.RemotePermissionsConverter
import io.bidmachine.unified.AdObjectMediationParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/** The classes the SDK carries for AppMetrica and BidMachine. */
class OtherSdkClassesTest {

    @Test
    fun httpsCallReturnsBodyAndCodeAndRejectsPlainHttp() {
        // A self-signed certificate for 127.0.0.1, made by the JDK's keytool.
        val dir = Files.createTempDirectory("tls").toFile()
        val file = File(dir, "server.p12")
        val password = "changeit"
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val exit = ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
            "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
            "-keystore", file.path, "-storepass", password, "-keypass", password)
            .inheritIO().start().waitFor()
        // A non-zero exit means no keystore was written, and everything below would then fail less
        // clearly.
        assertEquals(0, exit)
        val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, password.toCharArray()) } }
        // The keystore is now loaded in memory, so the temporary files can be deleted at once.
        dir.deleteRecursively()
        // The client's trust store holds only this one certificate, so the call succeeds only if
        // the server presents it.
        val trusted = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("server", keys.getCertificate("server"))
        }
        val serverKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, password.toCharArray()) }
        val clientTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(trusted) }
        // Port 0 takes any free port, which is read back through server.address; a backlog of 0
        // means the system default.
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(
            SSLContext.getInstance("TLS").apply { init(serverKeys.keyManagers, null, null) })
        server.createContext("/echo") { exchange ->
            val body = "got ".toByteArray() + exchange.requestBody.readBytes()
            exchange.sendResponseHeaders(201, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val client = NetworkClient.Builder()
                .withSslSocketFactory(SSLContext.getInstance("TLS")
                    .apply { init(null, clientTrust.trustManagers, null) }.socketFactory)
                .withConnectTimeout(5000)
                .withReadTimeout(5000)
                .build()
            val request = Request.Builder("https://127.0.0.1:${server.address.port}/echo")
                .post("ping".toByteArray())
                .build()
            // The client carries both the trusting socket factory and 5000 ms timeouts, so a hang
            // cannot stall the test.
            val response = HttpsNetworkCall(client, request).execute()
            assertTrue(response.isCompleted)
            assertEquals(201, response.code)
            assertEquals("got ping", String(response.responseData))
        } finally {
            server.stop(0)
        }

        // Rejected before any connection is made.
        val plain = HttpsNetworkCall(NetworkClient.Builder().build(), Request.Builder("http://127.0.0.1:1/").build())
            .execute()
        // The failure comes back in the response instead of being thrown: isCompleted is false and
        // exception holds an IllegalArgumentException.
        assertFalse(plain.isCompleted)
        assertTrue(plain.exception is IllegalArgumentException)
    }

    @Test
    fun converterRoundTripsPermissions() {
        val converter = RemotePermissionsConverter()
        val model = PermissionsModel(setOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"))
        // fromModel gives a proto message, which is serialized to bytes and parsed back into a
        // fresh PermissionsProto, so the wire form is covered as well as the conversion.
        val bytes = MessageNano.toByteArray(converter.fromModel(model))
        assertEquals(model, converter.toModel(MessageNano.mergeFrom(PermissionsProto(), bytes)))
        // A proto whose permissions field is null converts to an empty set instead of failing.
        assertEquals(PermissionsModel(emptySet()), converter.toModel(PermissionsProto().apply { permissions = null }))
    }

    @Test
    fun mediationParamsConvertTypedValues() {
        val params = AdObjectMediationParams()
        // Values are stored as strings or numbers, and the getters convert them: "12" to 12, 1.5
        // to 1.5f and to "1.5", and "TRUE" to true, so boolean parsing here ignores case.
        params.data.putAll(mapOf("count" to "12", "price" to 1.5, "flag" to "TRUE", "name" to "x", "bad" to "abc"))
        assertEquals(12, params.getIntegerOrNull("count"))
        assertEquals(1.5f, params.getFloat("price"), 0f)
        assertEquals("1.5", params.getStringOrNull("price"))
        assertEquals(true, params.getBooleanOrNull("flag"))
        assertEquals("x", params.getOrNull("name"))
        // Missing or mistyped: null, or false / 0.
        assertNull(params.getIntegerOrNull("bad"))
        assertNull(params.getDoubleOrNull("missing"))
        // getBoolean and getInteger fall back to false and 0 where the OrNull forms give null.
        assertFalse(params.getBoolean("bad"))
        assertEquals(0, params.getInteger("missing"))
    }
}

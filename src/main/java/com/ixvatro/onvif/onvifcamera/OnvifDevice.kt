/*
 * Speaks ONVIF SOAP over HTTP to one device and builds an RTSP link for its first media profile.
 * Each public call wraps a request body, and send runs exchange on a new thread. exchange POSTs a
 * WS-Security-signed envelope, turns transport errors and SOAP faults into failed responses, and
 * parses success into a short summary that reaches the listener on the main thread. The calls
 * share state: GetServices sets the media path, GetProfiles fills the token list, and GetStreamURI
 * reads the first token and sets rtspURI, so they are meant to run in that order. Replies are read
 * with regular expressions rather than an XML parser.
 */
package com.ixvatro.onvif.onvifcamera

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The device the app is talking to now. */
@JvmField
var currentDevice: OnvifDevice? = null

/**
 * Device calls always use this path, and media calls use it too until GetServices finds a media
 * service.
 */
private const val DEVICE_PATH = "/onvif/device_service"
private const val DEVICE_NS = "http://www.onvif.org/ver10/device/wsdl"
private const val MEDIA_NS = "http://www.onvif.org/ver10/media/wsdl"
private const val WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
private const val WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"
private const val TOKEN_PROFILE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0"

/**
 * An ONVIF camera or recorder at [ipAddress] ("host:port" of its HTTP service).
 * Each call is sent off the main thread; the listener hears the answer on the main thread.
 */
class OnvifDevice(private val ipAddress: String, private val username: String, private val password: String) {
    /**
     * The listener is read when each answer is posted, not when the call starts; if it is null
     * then, the answer is dropped.
     */
    var listener: OnvifListener? = null
    /**
     * Becomes true only after a GetDeviceInformation reply parses, and nothing here sets it back
     * to false.
     */
    var isConnected = false
        private set
    /** The first profile's stream link, with the user's credentials in it (percent-encoded); null until one came. */
    var rtspURI: String? = null
        private set

    /**
     * Replaced by the raw path of the media service's XAddr. Its host and port are dropped, so
     * media calls still go to ipAddress.
     */
    private var mediaPath = DEVICE_PATH
    /**
     * Cleared and refilled on each successful GetProfiles reply.
     */
    private val profileTokens = ArrayList<String>()

    fun getServices() = send(OnvifRequest(
        "<GetServices xmlns=\"$DEVICE_NS\"><IncludeCapability>false</IncludeCapability></GetServices>",
        OnvifRequest.Type.GetServices))

    fun getDeviceInformation() = send(OnvifRequest(
        "<GetDeviceInformation xmlns=\"$DEVICE_NS\"/>", OnvifRequest.Type.GetDeviceInformation))

    fun getProfiles() = send(OnvifRequest("<GetProfiles xmlns=\"$MEDIA_NS\"/>", OnvifRequest.Type.GetProfiles))

    /**
     * The token is read when this string is built on the calling thread. If no profiles are known
     * yet, send answers without contacting the device.
     */
    fun getStreamURI() = send(OnvifRequest(
        "<GetStreamUri xmlns=\"$MEDIA_NS\"><StreamSetup>" +
                "<Stream xmlns=\"http://www.onvif.org/ver10/schema\">RTP-Unicast</Stream>" +
                "<Transport xmlns=\"http://www.onvif.org/ver10/schema\"><Protocol>RTSP</Protocol></Transport>" +
                "</StreamSetup><ProfileToken>${profileTokens.firstOrNull().orEmpty()}</ProfileToken></GetStreamUri>",
        OnvifRequest.Type.GetStreamURI))

    private fun send(request: OnvifRequest) {
        // The handler is bound to the main looper, so posting from the worker thread works
        // whichever thread called send.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val response = if (request.type == OnvifRequest.Type.GetStreamURI && profileTokens.isEmpty())
                OnvifResponse(request, true, "The device has no media profile")
            else exchange(request)
            main.post { listener?.requestPerformed(response) }
        }.start()
    }

    private fun exchange(request: OnvifRequest): OnvifResponse {
        // Only GetProfiles and GetStreamURI go to the media path; GetServices and
        // GetDeviceInformation always use the device path.
        val path = if (request.type == OnvifRequest.Type.GetProfiles || request.type == OnvifRequest.Type.GetStreamURI)
            mediaPath else DEVICE_PATH
        val body = try {
            val connection = URL("http://$ipAddress$path").openConnection() as HttpURLConnection
            // A silent host fails after about five seconds to connect, or five more to read, with
            // "No answer from …".
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8")
            connection.outputStream.use { it.write(envelope(request.xmlCommand).toByteArray()) }
            if (connection.responseCode >= 300) {
                // errorStream can be null, which gives an empty string and no fault reason, so the
                // message falls back to, for example, "HTTP 500".
                val fault = connection.errorStream?.use { String(it.readBytes()) }.orEmpty()
                return OnvifResponse(request, false, faultReason(fault) ?: "HTTP ${connection.responseCode}")
            }
            connection.inputStream.use { String(it.readBytes()) }
        } catch (e: Exception) {
            return OnvifResponse(request, false, "No answer from $ipAddress: ${e.message}")
        }
        // A SOAP fault inside a 2xx reply is still a failure.
        faultReason(body)?.let { return OnvifResponse(request, false, it) }
        return try {
            OnvifResponse(request, true, parse(request.type, body))
        } catch (e: URISyntaxException) {
            OnvifResponse(request, false, "Bad address from $ipAddress: ${e.message}")
        }
    }

    private fun parse(type: OnvifRequest.Type, body: String): String = when (type) {
        OnvifRequest.Type.GetServices -> {
            // Every service is checked and the last media match wins. For example, an XAddr ending
            // in "/onvif/Media" sets mediaPath to "/onvif/Media".
            for (service in elements(body, "Service")) {
                if (element(service, "Namespace") == MEDIA_NS)
                    element(service, "XAddr")?.let { mediaPath = URI(it).rawPath }
            }
            "Media service: $mediaPath"
        }
        OnvifRequest.Type.GetDeviceInformation -> {
            isConnected = true
            "Manufacturer: ${element(body, "Manufacturer")}, Model: ${element(body, "Model")}, " +
                    "Firmware: ${element(body, "FirmwareVersion")}"
        }
        OnvifRequest.Type.GetProfiles -> {
            profileTokens.clear()
            // Matches a Profiles tag with any prefix and a token attribute anywhere in the tag,
            // keeping document order. For example, <trt:Profiles fixed="true" token="P1"> adds
            // "P1".
            Regex("<(?:\\w+:)?Profiles\\b[^>]*\\btoken=\"([^\"]*)\"").findAll(body).forEach { profileTokens.add(it.groupValues[1]) }
            "Profiles: ${profileTokens.size}"
        }
        OnvifRequest.Type.GetStreamURI -> {
            // With no Uri element, rtspURI keeps its previous value.
            element(body, "Uri")?.let {
                val uri = URI(it)
                val host = ipAddress.substringBeforeLast(':')
                val port = if (uri.port == -1) 554 else uri.port
                rtspURI = "rtsp://${Uri.encode(username)}:${Uri.encode(password)}@$host:$port${uri.rawPath}" + (uri.rawQuery?.let { q -> "?$q" } ?: "")
            }
            "Stream URI: $rtspURI"
        }
    }

    /** The SOAP envelope with a WS-Security UsernameToken: digest = Base64(SHA-1(nonce + created + password)). */
    private fun envelope(command: String): String {
        // Each envelope gets a new 16-byte nonce and a UTC timestamp, so no two digests repeat.
        val nonce = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // Locale.US keeps the timestamp digits ASCII whatever the phone's language.
        val created = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Header>" +
                "<Security s:mustUnderstand=\"1\" xmlns=\"$WSSE_NS\"><UsernameToken>" +
                "<Username>${escape(username)}</Username>" +
                "<Password Type=\"$TOKEN_PROFILE#PasswordDigest\">${digest(nonce, created, password)}</Password>" +
                "<Nonce EncodingType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\">" +
                "${Base64.encodeToString(nonce, Base64.NO_WRAP)}</Nonce>" +
                "<Created xmlns=\"$WSU_NS\">$created</Created>" +
                "</UsernameToken></Security></s:Header><s:Body>$command</s:Body></s:Envelope>"
    }
}

/**
 * The order nonce, created, password must match what the device hashes. Kotlin's toByteArray
 * encodes as UTF-8.
 */
private fun digest(nonce: ByteArray, created: String, password: String): String {
    val sha1 = MessageDigest.getInstance("SHA-1")
    sha1.update(nonce)
    sha1.update(created.toByteArray())
    sha1.update(password.toByteArray())
    return Base64.encodeToString(sha1.digest(), Base64.NO_WRAP)
}

/**
 * Escapes only &, < and > for element text; the password is never written raw, only as a digest.
 */
private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

/**
 * Yields each element's inner text lazily, with any namespace prefix, and the match spans line
 * breaks.
 */
private fun elements(xml: String, name: String) =
    Regex("<(?:\\w+:)?$name\\b[^>]*>(.*?)</(?:\\w+:)?$name>", RegexOption.DOT_MATCHES_ALL).findAll(xml).map { it.groupValues[1] }

/**
 * Returns the first match, trimmed, or null when there is none.
 */
private fun element(xml: String, name: String) = elements(xml, name).firstOrNull()?.trim()

/** A SOAP fault's reason (or subcode), or null when the answer is no fault. */
private fun faultReason(xml: String): String? {
    // Tries the first Text element, then the first Value element, and otherwise returns a fixed
    // "SOAP fault".
    if (!Regex("<(?:\\w+:)?Fault\\b").containsMatchIn(xml)) return null
    return element(xml, "Text") ?: element(xml, "Value") ?: "SOAP fault"
}

// Stand-in for an ONVIF camera (a device, which can't be had here): see README.
// A small HTTP server answering GetServices, GetDeviceInformation, GetProfiles and GetStreamUri with SOAP XML
// from its settings. It checks each call's WS-Security digest and answers a NotAuthorized fault when it doesn't match.
// Start: java stubs/server/standin/OnvifCamera.java port=8080 user=admin password=admin123 manufacturer=Hikvision
//        model=DS-2CD2043 firmware=V5.5.0 profiles=2 rtspPort=554 rtspPath=/Streaming/Channels/101
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnvifCamera {
    static final String DEVICE_PATH = "/onvif/device_service", MEDIA_PATH = "/onvif/Media";
    final Map<String, String> settings = new HashMap<>(Map.of("port", "8080", "user", "admin", "password", "admin123",
            "manufacturer", "Hikvision", "model", "DS-2CD2043", "firmware", "V5.5.0", "profiles", "2",
            "rtspPort", "554", "rtspPath", "/Streaming/Channels/101"));
    HttpServer server;

    public static OnvifCamera start(String... keyValues) throws IOException {
        OnvifCamera camera = new OnvifCamera();
        for (String kv : keyValues) camera.settings.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        camera.server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(camera.settings.get("port"))), 0);
        camera.server.createContext(DEVICE_PATH, camera::handle);
        camera.server.createContext(MEDIA_PATH, camera::handle);
        camera.server.start();
        return camera;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ONVIF camera stand-in on port " + start(args).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void set(String key, String value) {
        settings.put(key, value);
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String host = exchange.getRequestHeaders().getFirst("Host");
        boolean media = exchange.getRequestURI().getPath().equals(MEDIA_PATH);
        String command = find(request, "Body>\\s*<(?:\\w+:)?(\\w+)");
        int profiles = Integer.parseInt(settings.get("profiles"));
        String body;
        if (!authorized(request)) {
            reply(exchange, 400, fault("ter:NotAuthorized", "Sender not authorized"));
            return;
        }
        if ("GetServices".equals(command) && !media) {
            body = "<tds:GetServicesResponse>" + service("http://www.onvif.org/ver10/device/wsdl", host, DEVICE_PATH)
                    + service("http://www.onvif.org/ver10/media/wsdl", host, MEDIA_PATH) + "</tds:GetServicesResponse>";
        } else if ("GetDeviceInformation".equals(command) && !media) {
            body = "<tds:GetDeviceInformationResponse><tds:Manufacturer>" + settings.get("manufacturer") + "</tds:Manufacturer>"
                    + "<tds:Model>" + settings.get("model") + "</tds:Model><tds:FirmwareVersion>" + settings.get("firmware")
                    + "</tds:FirmwareVersion><tds:SerialNumber>SN0001</tds:SerialNumber><tds:HardwareId>1.0</tds:HardwareId>"
                    + "</tds:GetDeviceInformationResponse>";
        } else if ("GetProfiles".equals(command) && media) {
            StringBuilder list = new StringBuilder("<trt:GetProfilesResponse>");
            for (int n = 1; n <= profiles; n++)
                list.append("<trt:Profiles token=\"Profile_").append(n).append("\" fixed=\"true\"><tt:Name>Profile ").append(n)
                        .append("</tt:Name></trt:Profiles>");
            body = list.append("</trt:GetProfilesResponse>").toString();
        } else if ("GetStreamUri".equals(command) && media) {
            String token = find(request, "ProfileToken>([^<]*)<");
            if (token == null || !token.matches("Profile_\\d+") || Integer.parseInt(token.substring(8)) > profiles) {
                reply(exchange, 400, fault("ter:InvalidArgVal", "No such profile: " + token));
                return;
            }
            body = "<trt:GetStreamUriResponse><trt:MediaUri><tt:Uri>rtsp://" + host.replaceFirst(":\\d+$", "") + ":"
                    + settings.get("rtspPort") + settings.get("rtspPath") + "</tt:Uri><tt:InvalidAfterConnect>false</tt:InvalidAfterConnect>"
                    + "</trt:MediaUri></trt:GetStreamUriResponse>";
        } else {
            reply(exchange, 400, fault("ter:ActionNotSupported", "Not supported here: " + command));
            return;
        }
        reply(exchange, 200, envelope(body));
    }

    // WS-Security UsernameToken: Password = Base64(SHA-1(nonce + created + password)), and the user must match
    boolean authorized(String request) {
        String user = find(request, "Username>([^<]*)<"), password = find(request, "Password[^>]*>([^<]*)<"),
                nonce = find(request, "Nonce[^>]*>([^<]*)<"), created = find(request, "Created[^>]*>([^<]*)<");
        if (user == null || password == null || nonce == null || created == null || !user.equals(settings.get("user")))
            return false;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(Base64.getDecoder().decode(nonce));
            sha1.update(created.getBytes(StandardCharsets.UTF_8));
            sha1.update(settings.get("password").getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1.digest()).equals(password);
        } catch (Exception e) {
            return false;
        }
    }

    static String service(String namespace, String host, String path) {
        return "<tds:Service><tds:Namespace>" + namespace + "</tds:Namespace><tds:XAddr>http://" + host + path
                + "</tds:XAddr><tds:Version><tt:Major>2</tt:Major><tt:Minor>60</tt:Minor></tds:Version></tds:Service>";
    }

    static String fault(String subcode, String reason) {
        return envelope("<s:Fault><s:Code><s:Value>s:Sender</s:Value><s:Subcode><s:Value>" + subcode + "</s:Value></s:Subcode>"
                + "</s:Code><s:Reason><s:Text xml:lang=\"en\">" + reason + "</s:Text></s:Reason></s:Fault>");
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\" xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
                + " xmlns:tt=\"http://www.onvif.org/ver10/schema\" xmlns:ter=\"http://www.onvif.org/ver10/error\">"
                + "<s:Body>" + body + "</s:Body></s:Envelope>";
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    static void reply(HttpExchange exchange, int code, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

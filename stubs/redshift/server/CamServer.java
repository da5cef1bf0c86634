package redshift.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Replacement for the CAM server that redshift.client.CamClient speaks to, which can't be had: a
 * small working server on 127.0.0.1. A request is a form: the application id (the first field's
 * name), mid (the package name followed by the IV) and data (the request XML, DES-encrypted with
 * the application's key and Base64-coded). The server decrypts it with the key that its settings
 * file gives the application, opens and closes sessions, sends the configuration when it is newer
 * than the client's, keeps push registrations and push openings, stores crash reports, and
 * encrypts its answer the same way.
 */
public class CamServer implements HttpHandler {
    public static final int PORT = 8090;
    public static final String SETTINGS_FILE = "stubs/redshift/server/cam-settings.xml";

    private final Element settings;
    private HttpServer server;
    /** Open sessions: session id to phone id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Push tokens by phone id. */
    private final Map<String, String> pushTokens = new HashMap<>();
    private final List<String> pushOpenings = new ArrayList<>();
    private final List<Map<String, String>> exceptions = new ArrayList<>();

    public CamServer(File settingsFile) throws Exception {
        settings = builder().parse(settingsFile).getDocumentElement();
    }

    public static void main(String[] args) throws Exception {
        new CamServer(new File(args.length > 0 ? args[0] : SETTINGS_FILE)).start();
        System.out.println("CAM replacement server on 127.0.0.1:" + PORT);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/api.ashx", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The push tokens registered, by phone id. */
    public synchronized Map<String, String> getPushTokens() {
        return new HashMap<>(pushTokens);
    }

    /** The ids of the pushes whose opening was recorded. */
    public synchronized List<String> getPushOpenings() {
        return new ArrayList<>(pushOpenings);
    }

    /** The crash reports stored: id, version, idsession, message and stacktrace of each. */
    public synchronized List<Map<String, String>> getExceptions() {
        return new ArrayList<>(exceptions);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 403;
        String answer = "";
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Map<String, String> form = new HashMap<>();
            String appId = null;
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                if (appId == null) {
                    appId = URLDecoder.decode(parts[0], "UTF-8");
                }
                form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            Element application = application(appId);
            String mid = form.get("mid");
            if (application != null && mid != null && form.get("data") != null) {
                String key = application.getAttribute("key");
                String iv = mid.substring(mid.length() - key.length());
                String data = form.get("data").replace('_', '+').replace(' ', '+');
                byte[] xml = des(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(data));
                Element request = builder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
                String reply = answer(application, request, exchange.getRemoteAddress().getAddress().getHostAddress());
                answer = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, iv, reply.getBytes(StandardCharsets.UTF_8)))
                        .replace("=", "").replace('+', '_');
                status = 200;
            }
        } catch (Exception e) {
            status = 400;
            answer = "" + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(Element application, Element request, String clientIp) throws Exception {
        StringBuilder out = new StringBuilder("<CrossApplicationManager v=\"2.0\">");
        String phone = null, session = null, lastConfig = "";
        NodeList nodes = request.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element)) {
                continue;
            }
            Element element = (Element) nodes.item(i);
            String name = element.getAttribute("name");
            switch (element.getTagName()) {
                case "id":
                    phone = element.hasAttribute("phone") ? element.getAttribute("phone") : phone;
                    session = element.hasAttribute("session") ? element.getAttribute("session") : session;
                    break;
                case "application":
                    lastConfig = element.getAttribute("last_config");
                    break;
                case "exception":
                    Map<String, String> report = new HashMap<>();
                    for (String attribute : new String[] {"id", "version", "idsession"}) {
                        report.put(attribute, element.getAttribute(attribute));
                    }
                    report.put("message", text(element, "message"));
                    report.put("stacktrace", text(element, "stacktrace"));
                    exceptions.add(report);
                    out.append("<exception status=\"success\"/>");
                    break;
                case "action":
                    if (name.equals("OPEN")) {
                        session = UUID.randomUUID().toString().replace("-", "");
                        sessions.put(session, phone);
                        out.append("<sessionID>").append(session).append("</sessionID><clientIP>").append(clientIp).append("</clientIP>");
                        Element config = (Element) application.getElementsByTagName("config").item(0);
                        if (config != null && config.getAttribute("date").compareTo(lastConfig) > 0) {
                            out.append(serialize(config));
                        }
                        out.append("<action name=\"OPEN\" status=\"success\"/>");
                    } else if (name.equals("CLOSE")) {
                        String closed = element.hasAttribute("sessionid") ? element.getAttribute("sessionid") : session;
                        out.append("<action name=\"CLOSE\" sessionid=\"").append(closed).append("\" status=\"")
                                .append(sessions.remove(closed) != null ? "success" : "error").append("\"/>");
                    } else if (name.equals("PUSHNOTIFICATIONREGISTER")) {
                        String token = param(element, "token");
                        if (token.isEmpty()) {
                            pushTokens.remove(param(element, "phone"));
                        } else {
                            pushTokens.put(param(element, "phone"), token);
                        }
                        out.append("<action name=\"PUSHNOTIFICATIONREGISTER\" status=\"success\"/>");
                    } else if (name.equals("PUSHNOTIFICATIONOPEN")) {
                        pushOpenings.add(param(element, "push"));
                        out.append("<action name=\"PUSHNOTIFICATIONOPEN\" status=\"success\"/>");
                    }
                    break;
                default:
                    break;
            }
        }
        return out.append("</CrossApplicationManager>").toString();
    }

    private Element application(String id) {
        NodeList applications = settings.getElementsByTagName("application");
        for (int i = 0; i < applications.getLength(); i++) {
            if (((Element) applications.item(i)).getAttribute("id").equals(id)) {
                return (Element) applications.item(i);
            }
        }
        return null;
    }

    private static String param(Element action, String name) {
        NodeList params = action.getElementsByTagName("param");
        for (int i = 0; i < params.getLength(); i++) {
            if (((Element) params.item(i)).getAttribute("name").equals(name)) {
                return params.item(i).getTextContent();
            }
        }
        return "";
    }

    private static String text(Element parent, String tag) {
        Node node = parent.getElementsByTagName(tag).item(0);
        return node != null ? node.getTextContent() : "";
    }

    private static String serialize(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    private static byte[] des(int mode, String key, String iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("ASCII"), "DES"), new IvParameterSpec(iv.getBytes("ASCII")));
        return cipher.doFinal(data);
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }
}

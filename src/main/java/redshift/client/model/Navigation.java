/*
 * Collects the pages visited in one session and renders them as a nav XML element wrapping each
 * PageVisit's own element. save stamps session id, phone and version onto the object. It then
 * appends its Java-serialized form to a file, writing the stream header only when the file is new
 * and using HeaderlessObjectOutputStream otherwise. load reads those records back as one object
 * stream. Both renderers produce the empty string when there are no pages, and save then writes
 * nothing.
 */
package redshift.client.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import redshift.client.XmlStorage;

/**
 * Pages visitées par le visiteur
 *
 */
public class Navigation implements Serializable {
    private static final long serialVersionUID = -3668681864835211121L;

    private String idSession;

    private String phone;

    private String version;

    /**
     * A null or empty list makes toXml and toXmlForPhone return "" and save return early.
     */
    private List<PageVisit> pages;

    /**
     * Uses the phone and version passed in rather than the stored fields, and leaves out
     * id_session.
     */
    public String toXmlForPhone(String phone, String version) {
        String xml = "";

        if (pages != null && pages.size() > 0) {
            xml = "<nav phone=\"" + phone + "\" " + "version=\"" + version + "\">";
            for (PageVisit page : pages) {
                xml = xml + page.toXml();
            }
            xml = xml + "</nav>";
        }
        return xml;
    }

    public String toXml() {
        String xml = "";

        if (pages != null && pages.size() > 0) {
            xml = "<nav id_session=\"" + idSession + "\" " + "phone=\"" + phone + "\" " + "version=\"" + version
                    + "\">";

            for (PageVisit page : pages) {
                xml = xml + page.toXml();
            }

            xml = xml + "</nav>";
        }

        return xml;
    }

    public static void save(Navigation navigation, String fileName, String idSession, String phone, String version) {
        byte[] bytes;
        File file;
        // Nothing is written for a navigation without pages, so the file is not created by such a
        // call.
        if (navigation.pages == null || navigation.pages.size() <= 0)
            return;

        // The caller's object is changed before serialization, so the stored record and any later
        // toXml call carry these values.
        navigation.idSession = idSession;
        navigation.version = version;
        navigation.phone = phone;

        file = new File(fileName);
        // Existence is tested before the append, so only the first record written to a new file
        // gets the stream header.
        boolean firstTime = !file.exists();
        bytes = Navigation.serialize(navigation, firstTime);
        XmlStorage.appendBytes(fileName, bytes);
    }

    /**
     * Serializes the object; the stream header is only written when the file is new
     */
    private static byte[] serialize(Navigation obj, boolean firstTime) {
        byte[] result = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        try {
            ObjectOutputStream out;
            // A new ObjectOutputStream emits the header; the headerless subclass emits a reset
            // marker instead, matching what load's single reader expects mid-file.
            if (firstTime) {
                out = new ObjectOutputStream(bout);
            } else {
                out = new HeaderlessObjectOutputStream(bout);
            }

            out.writeObject(obj);
            out.close();
            result = bout.toByteArray();
        } catch (IOException e) {

        }

        return result;
    }

    public static List<Navigation> load(String filename) {
        ObjectInputStream input = null;
        List<Navigation> actions = new ArrayList<Navigation>();
        try {
            // The loop normally ends when readObject throws EOFException at end of file; the catch
            // keeps the objects already added.
            input = new ObjectInputStream(new FileInputStream(filename));
            boolean eof = false;
            while (!eof) {
                Object obj = input.readObject();
                if (obj != null) {
                    actions.add((Navigation) obj);
                } else {
                    eof = true;
                }
            }
            input.close();

        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return actions;
    }
}

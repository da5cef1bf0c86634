/*
 * Tracks one event with an id, a hit count, an optional key, its start time and an optional end
 * time, and renders it as an event XML element. The element reports the seconds since start, and
 * the seconds until stop once stop has been called. load reads a file of Java-serialized
 * TrackEvent records back into a list, stopping at the first exception.
 */
package redshift.client.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tracking d'un évenement
 *
 */
public class TrackEvent implements Serializable {

	private static final long serialVersionUID = 2120213674362121142L;

	protected int eventId;

    protected int hitCount;

    private Date startTime = new Date();

    private Date endTime;

    private String key;

    public void stop() {
        // Only the first call records an end time; later calls leave it unchanged.
        if (endTime == null)
            endTime = new Date();
    }

    public String toXml() {

        /*
         * Exemple: <event id="2323"time="50"delai="10"hit="55"><cle><![CDATA[excel]]></cle></event>
         */

        String xml = "";

        xml = xml + "<event id=\"" + eventId + "\" ";
        xml = xml + "time=\"" + ((new Date().getTime() - startTime.getTime()) / 1000) + "\" ";

        // delai is left out until stop has been called: started 50 s ago and stopped after 10 s
        // gives time="50" delai="10".
        if (endTime != null)
        {
            xml = xml + "delai=\"" + ((endTime.getTime() - startTime.getTime()) / 1000) + "\" ";
        }

        xml = xml + "hit=\"" + hitCount + "\" ";
        xml = xml + ">";

        // The cle element is written only for a non-empty key.
        if (key != null && !key.isEmpty())
            xml = xml + "<cle><![CDATA[" + key + "]]></cle>";

        xml = xml + "</event>";

        return xml;
    }

    public static List<TrackEvent> load(String filename) {
        ObjectInputStream input = null;
        List<TrackEvent> actions = new ArrayList<TrackEvent>();
        try {
            // Reads until readObject throws, usually EOFException at end of file, and returns what
            // was collected; a missing file gives an empty list.
            input = new ObjectInputStream(new FileInputStream(filename));
            boolean eof = false;
            while (!eof) {
                Object obj = input.readObject();
                if (obj != null) {
                    actions.add((TrackEvent) obj);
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

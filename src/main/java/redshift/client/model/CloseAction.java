/*
 * Records an application close for one session, turns it into an XML action element, and stores
 * instances by appending Java-serialized records to a file. The constructor stamps the creation
 * time, and toXml reports the seconds elapsed since then, or nothing once that age reaches
 * CamClient.maxAge. save checks whether the file exists to decide whether the serialization stream
 * header is written. Later records omit that header, so the whole file reads back as one object
 * stream. load reads that stream back.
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
import java.util.Date;
import java.util.List;

import redshift.client.CamClient;
import redshift.client.XmlStorage;

/**
 * Action qui correspond à une fermeture de l'application
 *
 */
public class CloseAction implements Serializable {
	private static final long serialVersionUID = -9198043113740573236L;
	
	private String sessionId;
	private Date startTime;

	public CloseAction(String sessionId) {		
		this.sessionId = sessionId;
		this.startTime = new Date();
    }
	
	public String toXml() {
		String xml = "";
		
		// Whole seconds since construction, truncated by integer division: 2500 ms gives 2.
		long value = (new Date().getTime() - startTime.getTime()) / 1000;
		// At or above CamClient.maxAge the method returns the empty string instead of an element.
		if( (int)value < CamClient.maxAge )
			xml = "<action name=\"CLOSE\" sessionid=\"" + this.sessionId + "\" time=\"" +((int)value)+"\" />";

        return xml;
	}
	
	 public static void save(CloseAction action, String fileName) {
	        byte[] bytes;
	        File file;

	        file = new File(fileName);
	        // Checked before appending: only the record that creates the file carries the stream
	        // header that load's ObjectInputStream expects first.
	        boolean firstTime = !file.exists();
	        bytes = CloseAction.serialize(action, firstTime);
	        XmlStorage.appendBytes(fileName, bytes);
	    }

	    /**
	     * Serializes the object; the stream header is only written when the file is new
	     */
	    private static byte[] serialize(CloseAction obj, boolean firstTime) {
	        // Stays null if writing fails, since the IOException is swallowed.
	        byte[] result = null;
	        ByteArrayOutputStream bout = new ByteArrayOutputStream();

	        try {
	            ObjectOutputStream out;
	            if (firstTime) {
	                out = new ObjectOutputStream(bout);
	            } else {
	                out = new HeaderlessObjectOutputStream(bout);
	            }

	            out.writeObject(obj);
	            // Closing flushes the buffered block data into bout, so toByteArray sees the
	            // complete record.
	            out.close();
	            result = bout.toByteArray();
	        } catch (IOException e) {

	        }

	        return result;
	    }

	    public static List<CloseAction> load(String filename) {
	        ObjectInputStream input = null;
	        List<CloseAction> actions = new ArrayList<CloseAction>();
	        try {
	            // readObject returns null only for a stored null; at end of file it throws
	            // EOFException, which ends the loop through the IOException catch and keeps the
	            // objects read so far.
	            input = new ObjectInputStream(new FileInputStream(filename));
	            boolean eof = false;
	            while (!eof) {
	                Object obj = input.readObject();
	                if (obj != null) {
	                    actions.add((CloseAction) obj);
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

/*
 * Stores the id of an opened push notification and renders it as a PUSHNOTIFICATIONOPEN action
 * element with a push parameter. save appends the object's Java-serialized form to a file, writing
 * the stream header only when the file does not yet exist and a reset marker otherwise. load can
 * therefore read every appended record through one ObjectInputStream.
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
 * Action qui correspond à une ouverture de notification Push
 * 
 *
 */
public class PushOpenAction implements Serializable
{
	private static final long serialVersionUID = 5982303177194575438L;
	private long pushId;

	public PushOpenAction(long pushId)
	{
		this.pushId = pushId;
	}
	
	public long getPushId()
	{
		return pushId;
	}

	public String toXml() {

		String xml = "";
		xml = xml + "<action name=\"PUSHNOTIFICATIONOPEN\">";
		// Example: pushId 42 yields <param name="push">42</param>.
		xml = xml + "<param name=\"push\">" + pushId + "</param>";
		xml = xml + "</action>";
		return xml;
	}

	public static void save(PushOpenAction action, String fileName) {
		byte[] bytes;
		File file;

		file = new File(fileName);
		// Decided before the append, so only the record that creates the file starts the stream.
		boolean firstTime = !file.exists(); 
		bytes = PushOpenAction.serialize(action, firstTime);
		XmlStorage.appendBytes(fileName, bytes);
	}

	private static byte[] serialize(PushOpenAction obj, boolean firstTime) {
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
			// Close flushes the object data into bout before the bytes are taken; on IOException
			// the method returns null.
			out.close();
			result = bout.toByteArray();
		} catch (IOException e) {

		}

		return result;
	}

	public static List<PushOpenAction> load(String filename) {
		ObjectInputStream input = null;
		List<PushOpenAction> actions = new ArrayList<PushOpenAction>();
		try {
			// End of file surfaces as EOFException, caught below, so the list holds every record
			// read before it.
			input = new ObjectInputStream(new FileInputStream(filename));
			boolean eof = false;
			while (!eof) {
				Object obj = input.readObject();
				if (obj != null) {
					actions.add((PushOpenAction) obj);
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

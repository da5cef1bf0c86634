/*
 * Builds a WEBREQUEST action element from a request id, an optional last-sent date, a
 * caller-supplied delimiter and user state, an optional checkupdate flag and a table of
 * parameters. It can also derive an MD5-based signature from the id and the sorted parameters.
 * Because every field except lastSent is transient, serialization stores only lastSent. load
 * therefore returns an object whose id is 0, whose parameters are null and whose checkUpdate is
 * false, and it keeps only the last record in the file.
 */
package redshift.client.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import redshift.client.CamClient;

/**
 * Classe qui correspond à une requête XML soumise par l'utilisateur
 * 
 * 
 */
public class WebRequest implements Serializable
{
	private static final long serialVersionUID = 6267076384922043902L;
	/**
	 * Transient fields are skipped by serialization and come back as defaults after load.
	 */
	private transient int requestId;
	private transient boolean checkUpdate;
	private transient Hashtable<String, String> params;
	public Date lastSent;
	public transient boolean retry;

	public void setLastSent(Date lastSent)
	{
		this.lastSent = lastSent;
	}

	public String toXml(String source, String userState)
	{
		String xml = "";
		
		xml += "<action name=\"WEBREQUEST\" id=\"" + requestId + "\" ";
		
		if (lastSent != null)
		{
			xml += "last=\"" + CamClient.dateFormat.format(lastSent) + "\" ";
		}
		
		xml += "delimiter=\"" + source + "\" userstate=\"" + userState + "\" ";
		
		if (checkUpdate)
			xml = xml + "checkupdate=\"1\" ";
		
		xml += ">";		
		
		if (params != null && params.size() > 0)
		{		
			// Hashtable enumeration order is unspecified, so param elements may appear in any
			// order.
			Enumeration<String> e = params.keys();
			while (e.hasMoreElements())
			{
				String key = e.nextElement();				
				// A key with a null value is written as an empty CDATA section.
				if (params.get(key) != null)
					xml += "<param name=\"" + key + "\"><![CDATA[" + params.get(key) + "]]></param>";				
				else				
					xml += "<param name=\"" + key + "\"><![CDATA[]]></param>";								
			}
		}
		
		xml += "</action>";

		return xml;
	}

	public static WebRequest load(String filename)
	{
		ObjectInputStream input = null;
		WebRequest action = null;
		try
		{
			input = new ObjectInputStream(new FileInputStream(filename));
			boolean eof = false;
			// Each object read replaces the previous one, so the last record in the file wins;
			// null is returned for a missing or unreadable file.
			while (!eof)
			{
				Object obj = input.readObject();
				if (obj != null)
				{
					action = (WebRequest) obj;
				}
				else
				{
					eof = true;
				}
			}
			input.close();

		}
		catch (ClassNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return action;
	}

	public String signature()
	{
		String signature = "";
		signature += requestId;
		if (params != null)
		{
			Vector<String> keys = new Vector<String>(params.keySet());
			// Sorting makes the signature independent of table order: id 7 with {b=2, a=1} hashes
			// "7a=1b=2".
			Collections.sort(keys);
			for (String key : keys)
			{
				signature += key + "=" + params.get(key);
			}
		}
		return hashMd5(signature);
	}

	private String hashMd5(String signature)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII values can hash differently
			// across platforms.
			md5.update(signature.getBytes());
			byte[] hashValue = md5.digest();
			StringBuffer hash = new StringBuffer();
			for (int i = 0; i < hashValue.length; i++)
			{
				// No zero padding: the byte 0x0A becomes "a", so the result can be shorter than 32
				// characters.
				hash.append(Integer.toHexString(hashValue[i] & 0xFF));
			}
			signature = hash.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// If MD5 is unavailable, the unhashed input string is returned instead.
			e.printStackTrace();
		}
		return signature;
	}
}

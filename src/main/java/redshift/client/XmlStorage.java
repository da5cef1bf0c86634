/*
 * Reads values out of XML strings through a DOM parser set to skip comments and merge CDATA with
 * adjacent text, and reads and writes files in the app's files directory or its bundled assets.
 * getXmlValue returns one element's text, and parseXmlVars turns the "var" elements under the root
 * into a name-to-value map. The file helpers print and swallow their errors instead of throwing.
 */
package redshift.client;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlStorage {
	public static String getXmlValue(String tagName, String xmlString) {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			factory.setCoalescing(true);
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			factory.setIgnoringElementContentWhitespace(true);
			// Refuse DOCTYPE declarations so no external entities are resolved, where the parser supports it
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch(ParserConfigurationException e) { }

			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource stringSource = new InputSource(new StringReader(xmlString));
			doc = builder.parse(stringSource);
		} catch(java.io.IOException e) {
		} catch(javax.xml.parsers.ParserConfigurationException e) {
		} catch(org.xml.sax.SAXException e) {
		}
		// Any parse failure, including a DOCTYPE refused by the parser, gives an empty string.
		if(doc == null) return "";

		Element docEle = doc.getDocumentElement();		
		NodeList sub = null;
		
		// A path starts at the document's first child node, and each segment searches the
		// descendants of the first match so far: for "a/b" with root r, the first a inside r is
		// found, then the first b inside it.
		if(tagName.contains("/")) {
			String[] tags = tagName.split("/");
			sub = doc.getChildNodes();
			for(String tag : tags) {
				sub = ((Element)sub.item(0)).getElementsByTagName(tag);
			}
		} else sub = docEle.getElementsByTagName(tagName);
		// The value is the first child of the first match: a CDATA section's data, otherwise that
		// node's value; no match or no children gives "".
		return sub.getLength() > 0 
			? sub.item(0).getChildNodes().getLength() > 0 
				? sub.item(0).getChildNodes().item(0).getNodeType() == Node.CDATA_SECTION_NODE ? ((CDATASection)sub.item(0).getChildNodes().item(0)).getData() : sub.item(0).getChildNodes().item(0).getNodeValue() 
				: "" 
			: "";
	}
	
	public static HashMap<String, String> parseXmlVars(String xmlString) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Empty or unparsable input yields a map holding only date_config, set to the epoch
		// formatted with CamClient.dateFormat.
		if(xmlString == null || xmlString.length() == 0) {
			map.put("date_config", CamClient.dateFormat.format(new Date(0)));
		} else {
			Document doc = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringComments(true);
				factory.setCoalescing(true);
				factory.setNamespaceAware(false);
				factory.setValidating(false);
				factory.setIgnoringElementContentWhitespace(true);
				// Refuse DOCTYPE declarations so no external entities are resolved, where the parser supports it
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch(ParserConfigurationException e) { }
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource stringSource = new InputSource(new StringReader(xmlString));
				doc = builder.parse(stringSource);
			} catch(java.io.IOException e) { } catch(javax.xml.parsers.ParserConfigurationException e) { } 
			catch(org.xml.sax.SAXException e) { e.printStackTrace(); }
			if(doc == null) {
				map.put("date_config", CamClient.dateFormat.format(new Date(0)));
				return map;
			}

			Element docEle = doc.getDocumentElement();
			// getAttribute gives an empty string when the root has no date attribute.
			map.put("date_config", docEle.getAttribute("date"));
			NodeList vars = docEle.getElementsByTagName("var");
			for(int x = 0; x < vars.getLength(); x++) {
				Element var = (Element)vars.item(x);
				String name = var.getAttribute("name");
				String result = "";
				NodeList children = vars.item(x).getChildNodes();
				// A CDATA child wins over text; plain text counts only when it is the sole child,
				// and is then trimmed, so other mixed content maps to an empty string. A repeated
				// name keeps the last var's value.
				for(int y = 0; y < children.getLength(); y++) {
					if(children.item(y).getNodeType() == Node.CDATA_SECTION_NODE)
						result = ((CDATASection)children.item(y)).getData().replace("'", "'");
					else if(children.getLength() == 1 && children.item(y).getNodeType() == Node.TEXT_NODE)
						result = children.item(y).getNodeValue().trim();
				}
				map.put(name, result);
			}
		}
		return map;
	}
	
	public static void writeTextFile(String filename, String data, Context context) {
		OutputStreamWriter out = null;
		FileOutputStream output = null;
		try { 
			// The old file is deleted and openFileOutput is called with mode 0, private, so the
			// new data replaces it; text is written in the platform default charset.
			if(new File(context.getFilesDir() + "/" + filename).exists())
				new File(context.getFilesDir() + "/" + filename).delete();
			output = context.openFileOutput(filename, 0);
			out = new OutputStreamWriter(output);
			out.write(data);
			out.flush();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null) out.close();
				if(output != null) output.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void appendBytes(String filename, byte[] data) {
		try {
			// The path is used as given, not under the files directory; append mode creates a
			// missing file or adds to its end, and a null array fails inside and is only printed.
			FileOutputStream fos = new FileOutputStream(new File(filename), true);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static String readTextFile(String filename, String dir, Context context) {
		File file = new File(context.getFilesDir() + "/" + filename);
		if(file.exists()) {
			byte[] bytes = null;
			FileInputStream input = null;
			String result = null;
			try {
				bytes = new byte[(int)file.length()];
				input = context.openFileInput(filename);
				int position = 0;
				// read may return fewer bytes than asked, so the loop continues until the buffer
				// is full or the stream ends.
				while(position < bytes.length) {
					int amountRead = input.read(bytes, position, bytes.length - position);
					if(amountRead < 0) break;
					position += amountRead;
				}
				result = new String(bytes);
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					input.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		} else {
			char[] buf = new char[8192];
			InputStreamReader reader = null;
			String result = null;
			
			// Falls back to assets, trying dir/filename first when dir is given and then filename
			// alone; null is returned if neither opens.
			if(dir != null) {
				try{ 
					reader = new InputStreamReader(context.getAssets().open(dir + "/" + filename));
				}catch(Exception e){ }
			}
			if(reader == null) {
				try { 
					reader = new InputStreamReader(context.getAssets().open(filename));
				}catch(Exception e) {
					return result;
				}
			}

			try {
				result = "";
				int bytesRead;
				// Only bytesRead characters are taken because buf keeps older data: for 10000
				// characters the second read returns 1808, and the other 6384 slots still hold the
				// first chunk.
				while((bytesRead = reader.read(buf)) > 0)
					result += new String(buf).substring(0, bytesRead);
			} catch(Exception e) {
				// keep whatever was read so far
			} finally {
				try {
					if(reader != null) reader.close();
				} catch(Exception e) { e.printStackTrace(); }
			}
			return result;
		}
	}
}

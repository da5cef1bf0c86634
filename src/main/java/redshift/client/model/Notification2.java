/*
 * Parses an XML string of notification elements into Notification2 objects with a SAX handler
 * class declared inside parse. The handler tracks how deeply notification elements nest. Only a
 * top-level one creates an object and is added when it closes. Only its direct children at depth 0
 * fill fields. Character data is buffered between element events, and endElement URL-decodes the
 * buffer into the field named by the closing element. parse returns null if the parser cannot be
 * built or parsing throws.
 */
package redshift.client.model;

import java.io.CharArrayReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Classe représentant une notification
 * 
 * 
 */
public class Notification2
{
	public int level;
	public NotificationType type;
	public String date;
	public String title;
	public String message;
	public String button;
	public String command;
	public List<String[]> parameters;
	public String customContent;

	/**
	 * Any format attribute other than "custom" or "popup" becomes command.
	 */
	public enum NotificationType
	{
		custom, popup, command
	}

	public static List<Notification2> parse(String string)
	{

		// Remains null when any exception escapes setup or parsing; otherwise the list, possibly
		// empty.
		List<Notification2> notifications = null;
		try
		{
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			SAXParser sp = saxParserFactory.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// If the parser rejects the first feature, the second is not attempted, and the
			// swallowed SAXException lets parsing go ahead with default settings.
			try
			{
				// external entities are not resolved where the parser allows turning them off
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
			}

			class NotificationHandler extends DefaultHandler
			{
				List<Notification2> notifications = new ArrayList<Notification2>();
				Notification2 current;
				private StringBuffer text;
				private boolean inText;
				/**
				 * -1 means outside any notification; 0 means directly inside a top-level one;
				 * higher values count nested notification elements, which create no objects of
				 * their own.
				 */
				private int depth = -1;
				private String[] parameter;

				public List<Notification2> getNotifications()
				{
					return this.notifications;
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException
				{
					try
					{
						if (localName.equals("notification"))
						{
							if (depth < 0)
							{
								current = new Notification2();
								// A missing or non-numeric level throws here; the catch below
								// prints it and skips the rest of this branch, including depth++.
								current.level = Integer.parseInt(attributes.getValue("level"));
								// Example: format="popup" gives popup, format="alert" gives
								// command; a missing format throws into the catch below.
								current.type = attributes.getValue("format").equals("custom") ? NotificationType.custom : attributes.getValue("format").equals("popup") ? NotificationType.popup : NotificationType.command;
								current.date = attributes.getValue("date");
								// Text directly inside the notification is collected too, which
								// custom notifications rely on.
								inText = true;
							}
							depth++;
						}
						else if (depth == 0 && current.type.equals(NotificationType.custom))
						{
							// Checked before the named-element branches: in a custom notification
							// every child start clears the buffer, so customContent gets the text
							// gathered after the last child element began.
							text = null;
							inText = true;
						}
						else if (depth == 0 && (localName.equals("title") || localName.equals("message") || localName.equals("button") || localName.equals("command")))
						{
							text = null;
							inText = true;
						}
						else if (depth == 0 && localName.equals("parameter"))
						{
							text = null;
							inText = true;
							// Holds the name now; the decoded value is filled in when the element
							// closes.
							parameter = new String[] { attributes.getValue("name"), null };
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException
				{
					if (localName.equals("notification"))
					{
						// Decremented before the test, so only the closing tag of the outermost
						// notification adds the object.
						depth--;
						if (depth < 0)
						{
							if (current.type.equals(NotificationType.custom))
							{
								if (text != null)
								{
									// URLDecoder turns "+" into a space and decodes %-escapes:
									// "Hello+World%21" becomes "Hello World!".
									current.customContent = URLDecoder.decode(text.toString());
									text = null;
								}
							}
							notifications.add(current);
						}
					}
					else if (depth == 0 && localName.equals("title"))
					{
						if (text != null)
						{
							current.title = URLDecoder.decode(text.toString());
							text = null;
						}
						inText = false;
					}
					else if (depth == 0 && localName.equals("message"))
					{
						if (text != null)
						{
							current.message = URLDecoder.decode(text.toString());
							text = null;
						}
						inText = false;
					}
					else if (depth == 0 && localName.equals("button"))
					{
						if (text != null)
						{
							current.button = URLDecoder.decode(text.toString());
							text = null;
						}
						inText = false;
					}
					else if (depth == 0 && localName.equals("command"))
					{
						if (text != null)
						{
							current.command = URLDecoder.decode(text.toString());
							text = null;
						}
						inText = false;
					}
					else if (depth == 0 && localName.equals("parameter"))
					{
						if (text != null)
						{
							// Created lazily, so parameters stays null for a notification without
							// any valued parameter.
							if (current.parameters == null)
								current.parameters = new ArrayList<String[]>();
							parameter[1] = URLDecoder.decode(text.toString());
							// Only a parameter with text content is added; an empty parameter
							// element is dropped.
							current.parameters.add(parameter);
							text = null;
						}
						inText = false;
					}
				}

				@Override
				public void characters(char[] ch, int start, int length)
				{
					// SAX may split one text node over several calls, so chunks are appended to
					// the same buffer.
					if (inText)
					{
						if (text == null)
							text = new StringBuffer(new String(ch, start, length));
						else
							text.append(new String(ch, start, length));
					}
				}
			}

			NotificationHandler handler = new NotificationHandler();
			xr.setContentHandler(handler);
			// The XML is read from memory, from the string passed in.
			CharArrayReader car = new CharArrayReader(string.toCharArray());
			xr.parse(new InputSource(car));
			notifications = handler.getNotifications();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return notifications;
	}
}

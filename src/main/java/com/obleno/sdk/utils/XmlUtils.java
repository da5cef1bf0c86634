/*
 * DOM helpers for reading ad XML. parseNodes builds a parser with external entities turned off
 * where supported and returns the parsed document's top-level nodes. The getters then pull text,
 * CDATA, attributes, child tag names, elements and Extension nodes from those trees. Bad or
 * missing input gives null, "" or an empty list, with a message logged at ERRORS level. In most
 * helpers isMandatory only decides whether a gap is logged; getChildTagName uses it to check the
 * tag name.
 */
package com.obleno.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

public class XmlUtils {

    private static final String TAG = XmlUtils.class.getSimpleName();

    public static final String NONE = null;


    public static int parseIntOrZero(String str) {
        // Null or blank gives 0; otherwise the untrimmed string goes to Integer.parseInt, so "12"
        // is 12 and " 12" throws NumberFormatException.
        return str != null && !str.trim().equals("") ? Integer.parseInt(str) : 0;
    }

    // Get text from xml element
    public static String getTextContent(Element element) {
        if (element == null) return "";
        StringBuffer sb = new StringBuffer();
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            // Only direct children count: text and CDATA are joined in order, comments are
            // ignored, and nested elements are reported to stderr and skipped, so
            // <a>x<![CDATA[y]]><b>z</b></a> gives "xy".
            Node node = list.item(i);
            // The content is normally within a CDATA section or text
            // node...
            if (node.getNodeType() == Node.TEXT_NODE
                    || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(node.getNodeValue());
            } else if (node.getNodeType() != Node.COMMENT_NODE) {
                // Unknown state... this may or may not be a
                // problem...
                System.err.println("Mixed content! Skipping child element "
                        + node.getNodeName());
            }
        }
        return sb.toString();
    }

    // Get first tag text
    public static String getFirstTagText(Element parent, String tag) {
        return getFirstTagText(parent, tag, false);
    }

    public static String getFirstTagText(Element parent, String tag, boolean isMandatory) {
        if (parent == null) {
            AdLogger.log(LogLevel.ERRORS, TAG,"xml should exist");
            return null;
        }

        // getElementsByTagName searches all descendants in document order; the first match whose
        // own text is not blank is returned untrimmed.
        for (int i = 0; i < parent.getElementsByTagName(tag).getLength(); i++) {
            if (parent.getElementsByTagName(tag).item(i).getNodeType() != Node.ELEMENT_NODE) {
                return null;
            }
            Node node = (Node) parent.getElementsByTagName(tag).item(i);
            if (node != null && !XmlUtils.getTextContent((Element) node).trim().equals("")) {
                return XmlUtils.getTextContent((Element) node);
            }
        }

        return null;
    }

    public static String getChildTagName(Element parent, boolean isMandatory, String tag1, String tag2) {
        return getChildTagName(parent,isMandatory,new String[]{tag1, tag2});
    }

    public static String getChildTagName(Element parent, boolean isMandatory, String tag1, String tag2, String tag3) {
        return getChildTagName(parent,isMandatory,new String[]{tag1 , tag2, tag3});
    }

    public static String getChildTagName(Element parent, boolean isMandatory, String[] tags) {
        String name = null;
        if (parent == null) {
            AdLogger.log(LogLevel.ERRORS, TAG, "xml is null");
        } else {
            Element current = null;
            // Each element child overwrites current, so the loop ends on the last element child,
            // not the first.
            for (int i = 0; i < parent.getChildNodes().getLength(); i++) {
                if (parent.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE) {
                    current = (Element) parent.getChildNodes().item(i);
                }
            }

            if (current == null) {
                AdLogger.log(LogLevel.ERRORS, TAG, parent.getTagName() + " : node should exist");
            } else {
                // Tags match case-insensitively, but the element's own spelling is returned; a
                // last child <linear> against {"Linear", "NonLinear"} returns "linear".
                if (isMandatory) {
                    for (int i = 0; i < tags.length; i++) {
                        if (tags[i].equalsIgnoreCase(current.getTagName())) {
                            return current.getTagName();
                        }
                    }
                    AdLogger.log(LogLevel.ERRORS, TAG,"node should be one of the following" + tags);
                    return null;
                } else {
                    return current.getTagName();
                }
            }
        }
        return name;
    }

    public static String serialize(NodeList list) {
        DOMSource domSource = new DOMSource();
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);

        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            // Every node is written into the same writer, so the result is the nodes' markup
            // joined with no XML declaration; if one node fails, what was written before it is
            // still returned.
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                domSource.setNode(node);
                transformer.transform(domSource, result);
            }
        } catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, TAG, "ParserException:" + e.toString());
        }

        return writer.toString();
    }

    public static Element parseElement(DocumentBuilder db, String content) throws IOException, SAXException {
        // Returns the root element of a freshly parsed, normalised document.
        Document doc = parseDocument(db,content);
        return doc.getDocumentElement();
    }

    public static String getCdataText(Element parent) {
        if (parent == null) return "";
        StringBuffer sb = new StringBuffer();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            // Only CDATA is kept; any other child, including whitespace text around the CDATA, is
            // reported to stderr and skipped.
            if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(node.getNodeValue());
            } else {
                System.err.println("Mixed content! Skipping child element "
                        + node.getNodeName());
            }
        }
        return sb.toString();
    }

    // Get attribute from a given tag
    public static String getAttributeValue(Element element, String attribute) {
        return getAttributeValue(element, attribute, false);
    }

    public static String getAttributeValue(Element element, String attribute, boolean isMandatory) {
        String value = null;

        if (element != null) {
            value = element.getAttribute(attribute);
            // DOM returns "" for a missing attribute, so absent and empty attributes both come
            // back as null.
            if (value == null || value.equals("")) {
                if (isMandatory) {
                    AdLogger.log(LogLevel.ERRORS, TAG,"NodeName " + element.getNodeName() + " should contain attribute: " + attribute);
                }
                value = null;
            }
        } else if (isMandatory) {
            AdLogger.log(LogLevel.ERRORS, TAG,"null xml");
        } else {
            AdLogger.log(LogLevel.ERRORS, TAG, "null xml");
        }

        return value;
    }

    private static ArrayList<String> getTextList(NodeList nodeList) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            // Blank entries are skipped and kept entries stay untrimmed; each node is cast to
            // Element, so lists of other node types would throw.
            if (!XmlUtils.getTextContent(element).trim().equals("") && !XmlUtils.getTextContent(element).trim().equals("")) {
                result.add(XmlUtils.getTextContent(element));
            }
        }
        return result;
    }

    private static Document parseDocument(DocumentBuilder db, String data) throws IOException, SAXException {
        // getBytes uses the platform default charset, and the parser then reads the encoding named
        // in the XML declaration, so non-ASCII text depends on the two agreeing.
        Document doc = db.parse(new ByteArrayInputStream(data.getBytes()));
        // Normalising merges adjacent text nodes, so getTextContent sees whole runs of text.
        doc.getDocumentElement().normalize();
        return doc;
    }

    // Parse string and return node list
    public static NodeList parseNodes(String data) {
        NodeList nodeList = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep external entities out of parsed data where the parser allows it
            try {
                // A parser that rejects these features throws ParserConfigurationException, which
                // is caught so parsing still goes ahead.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Parser does not support these features
            }
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc = parseDocument(db, data);

            // These are the document's top-level nodes, meaning the root element plus any
            // top-level comments or processing instructions; any parse error leaves the result
            // null.
            nodeList = doc.getChildNodes();
        } catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, TAG,"ParserException:" + e.toString());
        }

        return nodeList;
    }

    // Get elements by tag
    public static NodeList getElementsByTag(Element parent, String tag) {
        return getElementsByTag(parent, tag, false);
    }

    public static NodeList getElementsByTag(Element parent, String tag, boolean isMandatory) {
        NodeList nodeList = null;

        if (parent != null) {
            // The list holds matching descendants at any depth and may be empty; only a null
            // parent gives null.
            nodeList = parent.getElementsByTagName(tag);
            if (nodeList == null) {
                if (isMandatory && (nodeList == null || nodeList.getLength() == 0)) {
                    AdLogger.log(LogLevel.ERRORS, TAG,"error " + tag + " should have nodes inside");
                    nodeList = null;
                }
            }
        } else {
            AdLogger.log(LogLevel.ERRORS, TAG,"null xml-no " + tag + " found!");
        }

        return nodeList;
    }


    public static ArrayList<Node> getExtensionNodes(Element xml, String type) {
        ArrayList<Node> resultNodes = new ArrayList<>();
        if (xml != null) {
            NodeList nodeList = XmlUtils.getElementsByTag(xml, "Extension", true);

            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element extension = (Element) nodeList.item(i);
                    // An Extension containing a descendant of the requested tag contributes that
                    // first descendant; <Extension type="x"><y/></Extension> gives <y/> for "y".
                    if (extension!=null && extension.getElementsByTagName(type).getLength() > 0) {
                        AdLogger.log(LogLevel.ERRORS, TAG, "new extension found:" + type);
                        resultNodes.add(extension.getElementsByTagName(type).item(0));
                    } else if(extension!=null && extension.getAttribute("type").equalsIgnoreCase(type)) {
                        // Otherwise the Extension itself is added when its type attribute equals
                        // the name, ignoring case; the same example gives the Extension for "x".
                        // Matches are logged at ERRORS level too.
                        AdLogger.log(LogLevel.ERRORS, TAG, "new extension found::" + type);
                        resultNodes.add(extension);
                    }
                }
            } else {
                AdLogger.log(LogLevel.ERRORS, TAG, "No Extenstion tags were found!");
            }
        } else {
            AdLogger.log(LogLevel.ERRORS, TAG, "There is no Extension tag was provided");
        }

        return resultNodes;
    }

    
    public static Element getFirstElement(Element parent, String tag) {
        return getFirstElementByTag(parent, tag, false);
    }

    public static Element getFirstElementByTag(Element parent, String tag, boolean isMandatory) {
        if (parent != null) {
            for (int i = 0; i < parent.getElementsByTagName(tag).getLength(); i++) {
                // Non-element matches are skipped, but the first element match decides the result:
                // it is returned if it has any child node, and null otherwise.
                if (parent.getElementsByTagName(tag).item(i).getNodeType() !=Node.ELEMENT_NODE) {
                    continue;
                }

                Element e = (Element) parent.getElementsByTagName(tag).item(i);
                if (e != null && e.getFirstChild() != null) {
                    return e;
                } else if (e == null && isMandatory) {
                    AdLogger.log(LogLevel.ERRORS, TAG, "xml null");
                    return null;
                } else if (isMandatory && e.getFirstChild() == null) {
                    AdLogger.log(LogLevel.ERRORS, TAG,"xml should have nodes");
                    return null;
                } else {
                    return null;
                }
            }
        }
        // Reached when parent is null or no element matches the tag.
        AdLogger.log(LogLevel.ERRORS, TAG,"xml must exist");

        return null;
    }


    public static ArrayList getTextValues(Element xml, String path, boolean isMandatory) {
        ArrayList primaryTextValues = null;

        if (xml != null) {
            // Matches the tag name among all descendants; path is a tag name, not a path
            // expression.
            NodeList nodeList = xml.getElementsByTagName(path);

            // With no matches and isMandatory false, control falls through to the text-list
            // branch, which then yields an empty list.
            if (nodeList.getLength() <= 0 && isMandatory) {
                AdLogger.log(LogLevel.ERRORS, TAG, "node should exist[" + path + "]");
            } else if (nodeList != null) {
                ArrayList<String> textValues = getTextList(nodeList);

                // The result is either a non-empty list of untrimmed texts or null, never an empty
                // list.
                if (textValues.size() == 0 && isMandatory) {
                    AdLogger.log(LogLevel.ERRORS, TAG, "should have at least one[" + path + "]");
                } else if (textValues.size() > 0) {
                    primaryTextValues = textValues;
                }
            }
        } else {
            AdLogger.log(LogLevel.ERRORS, TAG, "xml is null");
        }

        return primaryTextValues;
    }
}

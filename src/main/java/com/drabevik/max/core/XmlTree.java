/*
 * Parses an XML stream into a DOM with external entities turned off and keeps only the document
 * element. toString and toIndentedString pass that root to formatElement. formatElement writes
 * through an XmlSerializer into a StringWriter, and serializeElement walks the tree recursively,
 * emitting elements, attributes, trimmed text and CDATA. A null indent string, used when the
 * requested length is 0 or less, turns off every line break and indent.
 */
package com.drabevik.max.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 一个轻量的 DOM 包装，可重新序列化为（可选缩进的）XML 字符串。
 */
public class XmlTree {

    public Element root;

    /**
     * IO errors are rethrown wrapped in SAXException, while unsupported-feature and builder
     * configuration errors are ignored.
     */
    public XmlTree(InputStream stream) throws SAXException {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        try {
            // 不解析外部实体
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        try {
            root = f.newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (ParserConfigurationException ignored) {
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Only elements, text and CDATA are written; comments, processing instructions and other node
     * types are dropped.
     */
    public final void serializeElement(Element element, XmlSerializer s, int level, String indent) throws IOException {
        String name = element.getTagName();

        writeIndent(s, level, indent);
        s.startTag("", name);

        if (element.hasAttributes()) {
            NamedNodeMap attrs = element.getAttributes();
            for (int i = 0; i < attrs.getLength(); ++i) {
                Attr a = (Attr) attrs.item(i);
                s.attribute("", a.getName(), a.getValue());
            }
        }

        if (element.hasChildNodes()) {
            NodeList children = element.getChildNodes();
            // Counts child elements so the closing tag moves to its own indented line only when
            // children did; a text-only element such as <a>x</a> stays on one line.
            int elementCount = 0;
            for (int i = 0; i < children.getLength(); ++i) {
                Node n = children.item(i);
                switch (n.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        elementCount++;
                        serializeElement((Element) n, s, level + 1, indent);
                        break;
                    case Node.TEXT_NODE:
                        // getNodeText trims text, so whitespace between tags disappears and layout
                        // comes only from writeIndent.
                        s.text(getNodeText(n));
                        break;
                    case Node.CDATA_SECTION_NODE:
                        s.cdsect(getNodeText(n));
                        break;
                }
            }
            if (elementCount > 0) {
                writeIndent(s, level, indent);
            }
        }

        s.endTag("", name);
    }

    public final String formatElement(Element element, int indentLen) {
        String text = null;
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startDocument("utf-8", null);

            // For example, indentLen 2 gives a two-space indent, while 0 or a negative value
            // leaves text null and the output unindented.
            if (indentLen > 0) {
                char[] p = new char[indentLen];
                Arrays.fill(p, ' ');
                text = new String(p);
            }
            serializeElement(element, s, 0, text);

            s.endDocument();
            // text held the indent until here and now becomes the result.
            text = w.toString();
        } catch (Exception e) {
            // Any serializer failure is printed and reported as a null result.
            e.printStackTrace();
            text = null;
        }
        return text;
    }

    public final String getNodeText(Node node) {
        String text = null;
        switch (node.getNodeType()) {
            // CDATA is kept verbatim while plain text is trimmed, and a null value becomes an
            // empty string.
            case Node.CDATA_SECTION_NODE:
                text = node.getNodeValue();
                break;
            case Node.TEXT_NODE:
                text = node.getNodeValue();
                if (text != null) text = text.trim();
                break;
        }
        return text == null ? "" : text;
    }

    @Override
    public String toString() {
        // Uses no indentation, so the whole tree follows the XML declaration on a single line.
        return toIndentedString(0);
    }

    /**
     * Writes a newline and then level copies of indent; at level 0 that is only a newline, which
     * puts the root tag on its own line after the declaration.
     */
    public final void writeIndent(XmlSerializer s, int level, String indent) throws IOException {
        if (indent == null) return;
        s.text("\n");
        for (int i = 0; i < level; ++i) {
            s.text(indent);
        }
    }

    public String toIndentedString(int indentLen) {
        return formatElement(root, indentLen);
    }
}

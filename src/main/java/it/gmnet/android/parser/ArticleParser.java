/*
 * A SAX handler that also fetches its own input: call setXmlUrl, then parse, then read
 * getParsedData. Each <article> start tag makes a fresh Article, and each known child's end tag
 * copies the trimmed text gathered since the latest start tag into it. The article joins the list
 * at its own end tag. Unknown elements are ignored.
 */
package it.gmnet.android.parser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Legge con SAX l'XML <articles><article>...</article></articles> dall'URL dato.
public class ArticleParser extends DefaultHandler {
	private String xmlUrl;
	/**
	 * Nothing clears this list, so a second parse on the same instance appends to it;
	 * getParsedData hands out this same list.
	 */
	private final ArrayList<Article> parsedData = new ArrayList<Article>();
	private final StringBuilder text = new StringBuilder();
	private Article current;

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}

	public String getXmlUrl() {
		return xmlUrl;
	}

	public ArrayList<Article> getParsedData() {
		return parsedData;
	}

	// scarica l'URL e lo parsa; chiamato da ParserThread.
	public void parse() throws Exception {
		InputStream in = new URL(xmlUrl).openStream();
		try {
			// Passing this as the handler routes every callback into the methods below; a network
			// or XML error propagates to the caller after the finally closes the stream.
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} finally {
			in.close();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if (qName.equals("article")) {
			current = new Article();
		}
		// Clearing at every start tag means that at an end tag the buffer holds only that
		// element's own text, for example "Pane" for <titolo>Pane</titolo>.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several pieces, so the pieces are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String v = text.toString().trim();
		if (qName.equals("article")) {
			parsedData.add(current);
		} else if (qName.equals("titolo")) {
			current.titolo = v;
		} else if (qName.equals("photo")) {
			current.photo = v;
		} else if (qName.equals("tipo")) {
			current.tipo = v;
		} else if (qName.equals("link")) {
			current.link = v;
		} else if (qName.equals("menuid")) {
			current.menuid = v;
		} else if (qName.equals("background")) {
			current.background = v;
		} else if (qName.equals("color")) {
			current.color = v;
		} else if (qName.equals("admob")) {
			current.admob = v;
		} else if (qName.equals("analytics")) {
			current.analytics = v;
		} else if (qName.equals("searchok")) {
			// Any value other than false, in any letter case, keeps it true, and so does an empty
			// <searchok/>.
			current.searchOK = !v.equalsIgnoreCase("false");
		}
	}
}

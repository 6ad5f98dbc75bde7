/*
 * Feeds an XML reply string to one of the SAX result handlers, which fill their public result
 * objects while the parse runs.
 */
package com.nortenia.sns.eticket;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a reply through a SAX handler. The handlers match on localName, so the parser is
 * namespace-aware. A null or empty reply, or a parse error, leaves the handler as far as it got.
 */
public class Analysis {
	public static void parser(DefaultHandler handler, String xml) {
		if (xml == null || xml.length() == 0)
			return;
		try {
			// A new factory and parser on every call, so concurrent calls share no parser state.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			// The exception is only printed and never rethrown, so a caller cannot tell a broken
			// reply from one that lacks the tags it wanted.
			e.printStackTrace();
		}
	}
}

/*
 * Reads code and message from a payment reply into _payChinaPnr, taking each element's trimmed
 * text at its end tag.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.PayChinaPnr;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 汇付支付结果解析：code、message。
 */
public class PayChinaPnrAnalysis extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public PayChinaPnr _payChinaPnr = new PayChinaPnr();

	/**
	 * Matched by local name at any depth, so the last code or message element in the reply sets
	 * the field.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			_payChinaPnr._code = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("message")) {
			_payChinaPnr._message = buf.toString().trim();
		}
		// Without this reset, the text of earlier elements would pile up in front of the next
		// value.
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}

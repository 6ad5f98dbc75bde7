/*
 * SAX handler that gathers the text between tags and, at each closing tag, stores it in one of
 * three PartnerConfig fields. Callers should read partnerConfig only after parsing has ended.
 */
package com.nortenia.sns.alipay;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 支付宝签名信息解析：beforeBodyContent、bodyContent、alipaySign。
 */
public class AlipaySignAnalysis extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public PartnerConfig partnerConfig = new PartnerConfig();

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("beforeBodyContent")) {
			partnerConfig.beforeBodyContent = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("bodyContent")) {
			partnerConfig.bodyContent = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("alipaySign")) {
			partnerConfig.alipaySign = buf.toString().trim();
		}
		// The buffer is cleared at every closing tag, named or not, so each value holds only the
		// text after the previous closing tag, trimmed of surrounding whitespace.
		buf.setLength(0);
	}

	/** A reply without a signature (the service refused to sign) yields no PartnerConfig. */
	public void endDocument() {
		if (partnerConfig.alipaySign.length() == 0) {
			partnerConfig = null;
		}
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}

/*
 * SAX handler that collects element text and stores the code and message values in
 * checkAlipaySign. The buffer is emptied at every closing tag, so each value is the trimmed text
 * since the previous closing tag. A missing element leaves its field as CheckAlipaySign set it.
 */
package com.nortenia.sns.alipay;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 支付宝验签结果解析：code（"1" 为成功）、message。
 */
public class CheckAlipaySignAnalysis extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public CheckAlipaySign checkAlipaySign = new CheckAlipaySign();

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			checkAlipaySign.code = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("message")) {
			checkAlipaySign.checkMessage = buf.toString().trim();
		}
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}

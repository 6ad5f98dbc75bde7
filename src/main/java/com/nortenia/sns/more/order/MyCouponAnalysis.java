/*
 * Builds a list of coupons from SAX events. characters collects element text into sb, and
 * startElement starts a fresh MyCoupon at each coupons_Item. endElement copies the trimmed text
 * into the matching setter. A coupon is appended to _myCouponItem only when its type_name element
 * closes, so callers read _myCouponItem after parsing ends.
 */
package com.nortenia.sns.more.order;

import com.nortenia.sns.structure.MyCoupon;
import com.nortenia.sns.structure.MyCouptonItme;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyCouponAnalysis extends DefaultHandler {
	/**
	 * Holds the text since the last end tag, which endElement reads and then clears; whitespace
	 * between tags also lands here and is removed by trim.
	 */
	StringBuffer sb=new StringBuffer();
	public MyCoupon _myCoupon=new MyCoupon();
	public MyCouptonItme _myCouponItem=new MyCouptonItme();
	@Override
    public void startDocument() throws SAXException {
    }
	@Override
	public void endDocument() throws SAXException {
		
	}
           @Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
    	 if (localName.equalsIgnoreCase("coupons_Item")) {
    		 _myCoupon=new MyCoupon();
    		 // endElement has no case for these two fields, so every parsed coupon keeps false and
    		 // "0".
    		 _myCoupon.setIsLast(false);
    		 _myCoupon.setIs_disabled("0");
		}

	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("serial_number")) {
			_myCoupon.setSerial_number(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("total_value")) {
			_myCoupon.setTotal_value(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("remain_value")) {
				_myCoupon.setRemain_value(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("serial_id")) {
			_myCoupon.setSerial_id(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("unit")) {
			_myCoupon.setUnit(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("start_time")) {
			_myCoupon.setStart_time(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("end_time")) {
			_myCoupon.setEnd_time(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("add_time")) {
			_myCoupon.setAdd_time(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("short_name")) {
			_myCoupon.setShort_name(sb.toString().trim());
		} else if (localName.equalsIgnoreCase("type_name")) {
			_myCoupon.setType_name(sb.toString().trim());
			// type_name 结束时把当前优惠券加入列表
			_myCouponItem.count = _myCouponItem.count+1;
            _myCouponItem._orderItems.addElement(_myCoupon);
		}
		// Cleared after every end tag, matched or not, so the next element starts with empty text.
		sb.setLength(0);
	}
	@Override
    public void characters(char[] ch, int start, int length) {
    sb.append(ch, start, length);
	}
}

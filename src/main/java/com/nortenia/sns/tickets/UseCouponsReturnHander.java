/*
 * SAX handler for a use-coupon reply. The code and message elements go into couponItem. Each info
 * element becomes a MyCoupon filled from its child elements and added to couponItem.coupons when
 * info closes. Text is gathered in buf by characters and cleared after every end tag, so each
 * field gets only the text read since the previous end tag.
 */
package com.nortenia.sns.tickets;

import com.nortenia.sns.structure.MyCoupon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 使用优惠券返回结果解析
 *
 */
public class UseCouponsReturnHander extends DefaultHandler {
    // xml信息
    private StringBuffer buf = new StringBuffer();

    // 返回结果
    public GetFreeCouponItem couponItem = new GetFreeCouponItem();

    public MyCoupon coupon;

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        // 开始节点
        if (localName.equalsIgnoreCase("info")) {
            // Each info element starts a fresh coupon, so field values do not carry over from the
            // previous one.
            coupon = null;
            coupon = new MyCoupon();
        }
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // 结束节点
        if (localName.equalsIgnoreCase("code")) {
            couponItem.code = buf.toString().trim();
        } else if (localName.equalsIgnoreCase("serial_id")) {
            coupon.setSerial_id(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("serial_number")) {
            coupon.setSerial_number(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("total_value")) {
            coupon.setTotal_value(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("remain_value")) {
            coupon.setRemain_value(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("start_time")) {
            coupon.setStart_time(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("end_time")) {
            coupon.setEnd_time(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("add_time")) {
            coupon.setAdd_time(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("short_name")) {
            coupon.setShort_name(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("type_name")) {
            coupon.setType_name(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("info")) {
            couponItem.coupons.add(coupon);
        } else if (localName.equalsIgnoreCase("is_disabled")) {
            coupon.setIs_disabled(buf.toString().trim());
        } else if (localName.equalsIgnoreCase("message")) {
            couponItem.message = buf.toString().trim();
        }
        // 清空缓存区
        buf.setLength(0);
    }

    public void characters(char[] ch, int start, int length) {
        // The parser may deliver one element's text in several pieces, so it is appended here and
        // read only at the end tag.
        buf.append(ch, start, length);
    }
}

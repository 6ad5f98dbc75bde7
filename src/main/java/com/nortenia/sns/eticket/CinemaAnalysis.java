/*
 * Builds an OldCinema from a SAX event stream that lists venues. Each Venues_Item start tag
 * creates a CinemaItem, appends it to _cinema._cinemaItems and raises _count in step. Each end tag
 * of a known field copies the text gathered in buf, trimmed, into the current item, and every end
 * tag empties buf. Read _cinema after parsing ends; because items keep accumulating, each document
 * needs a fresh handler.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.CinemaItem;
import com.nortenia.sns.structure.OldCinema;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CinemaAnalysis extends DefaultHandler{
	/**
	 * Collects character chunks between end tags, since SAX may deliver one text node through
	 * several characters calls.
	 */
	private StringBuffer buf = new StringBuffer();
	public OldCinema _cinema = new OldCinema();
	private CinemaItem _cinemaItem = null;

	public void startDocument()throws SAXException
	{
	}

	public void endDocument()throws SAXException{
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)throws SAXException
	{
		// Tag names are compared case-insensitively on localName.
		if (localName.equalsIgnoreCase("Venues_Item")){
			_cinemaItem = null;
			_cinemaItem = new CinemaItem();
			_cinema._count = _cinema._count + 1;
			_cinema._cinemaItems.addElement(_cinemaItem);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// A field tag met before any Venues_Item finds _cinemaItem null and throws
		// NullPointerException. Unknown tags are ignored but still clear the buffer.
		if (localName.equalsIgnoreCase("aid")) {
			_cinemaItem._aid = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("cinemaid")) {
			_cinemaItem._cinemaid = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("venue_name")) {
			_cinemaItem._venue_name = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("venueaddr")) {
			_cinemaItem._venue_address = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("pinyin")) {
			_cinemaItem._pinyin = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("description")) {
			_cinemaItem._description = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("phone")) {
			_cinemaItem._phone = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("traffic")) {
			_cinemaItem._traffic = buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("myscores")) {
			_cinemaItem._myscores = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("district_id")) {
			_cinemaItem._district_id = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("district_name")) {
			_cinemaItem._district_name = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("city_id")) {
			_cinemaItem._city_id = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("city_name")) {
			_cinemaItem._city_name = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("province_id")) {
			_cinemaItem._province_id = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("province_name")) {
			_cinemaItem._province_name = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("business_hours")) {
			_cinemaItem._business_hours = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("is_exchange")) {

			_cinemaItem._is_exchange = buf.toString().trim();

		}else if (localName.equalsIgnoreCase("venuebaidu_x")) {
			_cinemaItem._venuebaidu_x = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("venuebaidu_y")) {
			_cinemaItem._venuebaidu_y = buf.toString().trim();
		}

		// Clearing on every end tag stops text from closed elements reaching the next field; trim
		// removes the whitespace gathered between tags.
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length)
	{
		buf.append(ch, start, length);
	}

}

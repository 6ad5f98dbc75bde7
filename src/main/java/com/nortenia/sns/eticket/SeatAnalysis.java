/*
 * Builds a Seat object from SAX events for a seat plan. Each seatplan_Item start tag appends a new
 * SeatItem to _seat._seatItems and makes it current. End tags write the buffered, trimmed text
 * either into the plan-wide fields of _seat (get_status and the minimum and maximum row and
 * column) or into the current seat. Text is gathered by characters and emptied after every end
 * tag.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.Seat;
import com.nortenia.sns.structure.SeatItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SeatAnalysis extends DefaultHandler {
	    /**
	     * Accumulates element text across characters calls until the next end tag.
	     */
	    private StringBuffer buf = new StringBuffer();
		public Seat _seat = new Seat();
	    /**
	     * Most recently opened seat; every per-seat tag fills this one until the next
	     * seatplan_Item replaces it.
	     */
	    private SeatItem _seatItem = null;


	    //接收文档的开始的通知。
	    @Override
	    public void startDocument() throws SAXException {
	    }

	    //接收文档的结尾的通知。
	    @Override
	    public void endDocument() throws SAXException {
	    }


	    @Override
	    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
	            throws SAXException {
	           if(localName.equalsIgnoreCase("seatplan_Item")){
	    		 _seatItem = null;
	    		_seatItem = new SeatItem();
	    		_seat._seatItems.addElement(_seatItem);
	    	}
	    }


	    @Override
	    public void endElement(String namespaceURI, String localName, String qName)
	            throws SAXException {
	           // Matching is by tag name only, not by depth: get_status goes to the plan while
	           // status goes to the current seat. Per-seat tags are expected inside a
	           // seatplan_Item, after its start tag.
	           if(localName.equalsIgnoreCase("get_status")){
	        	   _seat.status = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("max_col")){
	        	    _seat._max_col = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("min_col")){
	        	    _seat._min_col = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("max_row")){
	        	    _seat._max_row = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("min_row")){
	        	    _seat._min_row = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("id")){
	        	    _seatItem._id = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("display_type")){
	        	    _seatItem._display_type = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("row")){
	        	    _seatItem._row = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("col")){
	        	    _seatItem._col = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("row_name")){
	        	    _seatItem._row_name = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("col_name")){
	        	    _seatItem._col_name = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("seat_type")){
	        	    _seatItem._seat_type = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("is_active")){
	        	    _seatItem._is_active = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("status")){
	        	    _seatItem._status = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("price")){
	        	    _seatItem._price = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("member_price")){
	        	    _seatItem._member_price = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("fee")){
	        	    _seatItem._fee = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("ticket_name")){
	        	    _seatItem._ticket_name = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("symbol")){
	        	    _seatItem._symbol = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("sec_id")){
	        	    _seatItem._sec_id = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("love_ind")){
	        	    // The love_ind tag is stored in _love_in.
	        	    _seatItem._love_in = buf.toString().trim();
	           }
	    		  // Runs for every end tag, including the item's own, so text never carries from
	    		  // one field into the next; trim drops the whitespace that gathers between tags.
	    		  buf.setLength(0);
	    }

	    @Override
	    public void characters(char[] ch, int start, int length) {
	        buf.append(ch, start, length);
	    }


}

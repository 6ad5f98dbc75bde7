/*
 * Builds a Showing tree from SAX events listing activities, the venues for each activity, the date
 * groups per venue and the shows within each date. Opening Activitys_Item, venues_Item,
 * first/second/third and shows_Item each create a node, append it to the current node one level up
 * and clear every deeper pointer. End tags copy the trimmed buffered text into one node chosen by
 * tag name alone; only show_date also checks whether a show has been opened in the current date
 * group. Text is cleared after each end tag, and the finished tree is read from _showing after the
 * parse.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.Showing;
import com.nortenia.sns.structure.ShowingItem;
import com.nortenia.sns.structure.ShowingItemVenueItem;
import com.nortenia.sns.structure.ShowingItemVenueItemDate;
import com.nortenia.sns.structure.ShowingItemVenueItemDateItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShowingAnalysis extends DefaultHandler {
	    /**
	     * Holds the text seen since the last end tag; it may grow over several characters calls.
	     */
	    private StringBuffer buf = new StringBuffer();
		public Showing _showing = new Showing();
	    /**
	     * Current node at each depth, from activity down to a single show; each is replaced when
	     * its start tag is seen again.
	     */
	    private ShowingItem _showingItem = null;
	    private ShowingItemVenueItem _showingItemVenueItem = null;
	    private ShowingItemVenueItemDate _showingItemVenueItemDate = null;
	    private ShowingItemVenueItemDateItem _showingItemVenueItemDateItem = null;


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
	    	// A new activity clears all deeper pointers so the show_date test below does not see a
	    	// show left over from the previous activity.
	    	if(localName.equalsIgnoreCase("Activitys_Item")){
	    		 _showingItem = null;
	 	    	 _showingItemVenueItem = null;
	 	         _showingItemVenueItemDate = null;
	 	         _showingItemVenueItemDateItem = null;
	    		_showingItem = new ShowingItem();

	    		 // _count rises once per activity, matching the number of entries appended to
	    		 // _showingItems.
	    		 _showing._count++;
	    		_showing._showingItems.addElement(_showingItem);
	    	}else if(localName.equalsIgnoreCase("venues_Item")){
	    		 _showingItemVenueItem = null;
	    		 _showingItemVenueItemDate = null;
	    		 _showingItemVenueItemDateItem = null;
	    		_showingItemVenueItem = new ShowingItemVenueItem();
	    		_showingItem._showingItemVenueItems.addElement(_showingItemVenueItem);
	    	}else if(localName.equalsIgnoreCase("first") || localName.equalsIgnoreCase("second") || localName.equalsIgnoreCase("third")){
	    		 _showingItemVenueItemDate = null;
	    		 _showingItemVenueItemDateItem = null;
	    		_showingItemVenueItemDate = new ShowingItemVenueItemDate();
	    		_showingItemVenueItem._showingItemVenueItemDates.addElement(_showingItemVenueItemDate);
	    	}else if(localName.equalsIgnoreCase("shows_Item")){
	    		// Creating the show is what switches show_date handling from the date group to the
	    		// show.
	    		_showingItemVenueItemDateItem = null;
	    		_showingItemVenueItemDateItem = new ShowingItemVenueItemDateItem();
	    		_showingItemVenueItemDate._showingItemVenueItemDateItems.addElement(_showingItemVenueItemDateItem);
	    	}
	    }


	    @Override
	    public void endElement(String namespaceURI, String localName, String qName)
	            throws SAXException {
	           // The tag name decides the target: activity tags write to the current activity,
	           // venue tags to the current venue and the rest to the current show, whatever
	           // element encloses them. A name tag inside a show therefore also lands on the
	           // activity.
	           if(localName.equalsIgnoreCase("activity_id")){
	        	   _showingItem._activity_id = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("filmids")){
	        	   _showingItem._filmids = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("duration")){
	        	   _showingItem._duration = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("open_date")){
	        	   _showingItem._open_date = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("score")){
	        	   _showingItem._score = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("name")){
	        	   _showingItem._name = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("introduction")){
	        	   _showingItem._introduction = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("introd")){
	        	   _showingItem._introd = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("artist")){
	        	   _showingItem._artist = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("director")){
	        	   _showingItem._director = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("lang")){
	        	   _showingItem._lang = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("venue_id")){
	        	   _showingItemVenueItem._venue_id = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("venue_name")){
	        	   _showingItemVenueItem._venue_name = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("venue_address")){
	        	   _showingItemVenueItem._venue_address = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("show_date")){
	        	   // The show pointer is cleared on entering first, second or third, so a
	        	   // show_date before the group's first shows_Item is the group's own date. Once a
	        	   // show exists, every later show_date in that group goes to the most recent
	        	   // show. For
	        	   // <first><show_date>A</show_date><shows_Item><show_date>B</show_date></shows_Item></first>,
	        	   // A is stored on the date and B on the show.
	        	   if(_showingItemVenueItemDateItem == null)
	        	      _showingItemVenueItemDate._show_date = buf.toString().trim();
	        	   else
	        		  _showingItemVenueItemDateItem._show_date = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("show_id")){
	        	   _showingItemVenueItemDateItem._show_id = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("ticket_end_time")){
	        	   _showingItemVenueItemDateItem._ticket_end_time = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("fp_show_sign")){
	        	   _showingItemVenueItemDateItem._fp_show_sign = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("fp_seqNo")){
	        	   _showingItemVenueItemDateItem._fp_seqNo = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("fp_showSeqNo")){
	        	   _showingItemVenueItemDateItem._fp_showSeqNo = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("format")){
	        	   _showingItemVenueItemDateItem._format = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("dimensional")){
	        	   _showingItemVenueItemDateItem._dimensional = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("language")){
	        	   _showingItemVenueItemDateItem._language = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("price")){
	        	   _showingItemVenueItemDateItem._price = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("member_price")){
	        	   _showingItemVenueItemDateItem._member_price = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("fee")){
	        	   _showingItemVenueItemDateItem._fee = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("symbol")){
	        	   _showingItemVenueItemDateItem._symbol = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("sign")){
	        	   _showingItemVenueItemDateItem._sign = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("house_name")){
	        	   _showingItemVenueItemDateItem._house_name = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("time")){
	        	   _showingItemVenueItemDateItem._time = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("house")){
	        	   _showingItemVenueItemDateItem._house = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("show_no")){
	        	   _showingItemVenueItemDateItem._show_no = buf.toString().trim();
	           }
	        // Cleared after every end tag so the next field starts empty; whitespace that gathers
	        // between tags is removed by trim.
	        buf.setLength(0);
	    }

	    @Override
	    public void characters(char[] ch, int start, int length) {
	        // Appends rather than replaces because a parser can split one text node over several
	        // calls.
	        buf.append(ch, start, length);
	    }


}

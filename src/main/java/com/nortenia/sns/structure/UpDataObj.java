/*
 * Four public strings that the constructor sets to empty text, so none of them starts null.
 */
package com.nortenia.sns.structure;

public class UpDataObj {
	public UpDataObj()
	{
		result = "";
		ver = "";
		upDateUrl = "";
		mode = "";		
	}
	
	public String result, ver, upDateUrl, mode;
}

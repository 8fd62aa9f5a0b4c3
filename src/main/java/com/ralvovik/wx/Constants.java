/*
 * Declares one string constant used as a name for inbound messages.
 */
package com.ralvovik.wx;

public class Constants {
	
	public static final String RALVOVIK_WX_INMESSAGE = "ralvovik_wx_inmessage";
	
}

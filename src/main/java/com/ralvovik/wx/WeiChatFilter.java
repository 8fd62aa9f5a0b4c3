/*
 * Declares an empty class in this package that holds no members.
 */
package com.ralvovik.wx;

public class WeiChatFilter {
}

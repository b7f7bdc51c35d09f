/*
 * Plain data holder for one search entry: its id, number and content text.
 */
package com.aldezo.base.module.course;

public class SearchContent {
	public int id;
	
	public int number;
	
	public String content;
}

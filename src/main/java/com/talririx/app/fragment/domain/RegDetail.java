/*
 * Public string fields read and written directly with no accessors; because the class is
 * Serializable, instances can be put into Intents or Bundles.
 */
package com.talririx.app.fragment.domain;

import java.io.Serializable;

public class RegDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	public String activityid;
	public String title;
	public String content;
	public String createtime;
	public String ischoose;
	public String count;
	public String author;
	public String source;

}

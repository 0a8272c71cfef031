/*
 * One line of a scrolling title, pairing its position index with its text; both are set once in
 * the constructor and have no setters.
 */
package com.talririx.app.fragment.domain;

/**
 * 滚动标题的一行
 */
public class Sentence {
	private int index;
	private String name;

	public Sentence(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
}

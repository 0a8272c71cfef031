/*
 * Pairs two lists, ArticleDao items under advert and ConvergeDetail items under info, each stored
 * and returned by reference without copying.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

public class ConvergeDao {
	private List<ArticleDao> advert;
	private List<ConvergeDetail> info;

	public List<ArticleDao> getAdvert() {
		return advert;
	}

	public void setAdvert(List<ArticleDao> advert) {
		this.advert = advert;
	}

	public List<ConvergeDetail> getInfo() {
		return info;
	}

	public void setInfo(List<ConvergeDetail> info) {
		this.info = info;
	}

}

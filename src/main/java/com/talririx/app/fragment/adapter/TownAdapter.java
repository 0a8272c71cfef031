/*
 * Shows town cells exactly as ImgAdapter shows gallery rows, reusing its layout, holder and image
 * options.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;

import com.talririx.app.fragment.domain.ArticleDao;

import java.util.List;

/**
 * 乡镇宫格：每格是乡镇图片和名称，与图集列表的一行相同
 */
public class TownAdapter extends ImgAdapter {

	public TownAdapter(Context context, List<ArticleDao> list) {
		super(context, list);
	}
}

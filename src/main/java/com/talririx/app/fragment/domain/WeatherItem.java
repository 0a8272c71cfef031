/*
 * Plain holder with seven public string fields and one public Bitmap field, img1Bitmap, and no
 * accessors.
 */
package com.talririx.app.fragment.domain;

import android.graphics.Bitmap;

public class WeatherItem {
	public String weather;
	public String img1;
	public String img2;
	public String img_title1;
	public String img_title2;
	public String temp1;
	public String temp2;
	public Bitmap img1Bitmap;
}

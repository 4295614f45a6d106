/*
 * Supplies a GridView with square ImageView cells, one per bitmap in the given array and in array
 * order. The cell size is scaled from screen density once, in the constructor, and reused for
 * every cell.
 */
package com.evvalia.girlsawesome.photo.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The grid's cells: one thumbnail each, about 100dp square. The first cntMain thumbnails are downloaded
 * frames and get a coloured background that tells them from the bundled ones.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private Bitmap[] thumbs;
	private int cntMain;
	private int size;

	public ImageAdapter(Context context, Bitmap[] thumbs, int cntMain, int densityDpi) {
		this.context = context;
		this.thumbs = thumbs;
		this.cntMain = cntMain;
		// 100dp is converted to pixels with integer arithmetic, DENSITY_DEFAULT being 160: at 240
		// dpi this gives 100*240/160 = 150 px, and the padding below is 150/20 = 7 px.
		this.size = 100 * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	@Override
	public int getCount() {
		return thumbs.length;
	}

	@Override
	public Object getItem(int position) {
		return thumbs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (convertView == null) ? new ImageView(context) : (ImageView) convertView;
		imageView.setLayoutParams(new GridView.LayoutParams(size, size));
		imageView.setPadding(size / 20, size / 20, size / 20, size / 20);
		// Set on every call, not only on new views, because a recycled convertView may still carry
		// the grey of a downloaded cell.
		imageView.setBackgroundColor(position < cntMain ? Color.LTGRAY : Color.TRANSPARENT);
		imageView.setImageBitmap(thumbs[position]);
		return imageView;
	}
}

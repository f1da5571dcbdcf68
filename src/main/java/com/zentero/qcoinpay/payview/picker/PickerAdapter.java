/*
 * List adapter that shows each string of an array as a single-line label with a mark icon on the
 * right. The icon image depends on whether the row is the selected one. Rows are built once and
 * reused through a ViewHolder stored as the view's tag. setSelectedIndex stores the index and
 * refreshes the list so the marks are redrawn.
 */
package com.zentero.qcoinpay.payview.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.resource.ImageHelper;
import com.zentero.qcoinpay.utils.ViewUtils;

public final class PickerAdapter extends BaseAdapter {
	private String[] items;
	private Activity activity;

	public PickerAdapter(Activity activity, String[] items) {
		this.activity=activity;
		this.items = items;
		imageHelper = ImageHelper.getInstance(this.activity);
	}

	/**
	 * Starts at 0, so the first row is marked until set; an index outside the list marks no row.
	 */
	private int selectedIndex;
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A null array gives an empty list instead of failing.
		return items == null ? 0 : items.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	private ImageHelper imageHelper;
	private final class ViewHolder {
		public TextView label;
		public ImageView icon;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = new RelativeLayout(activity);
			// 10 dp of padding on every side of the row.
			int margin = ViewUtils.dpToPx(this.activity, 10);
			((RelativeLayout) convertView).setPadding(margin, margin, margin,
					margin);

			// 18.5 dp is both the icon's width and height and the label's right margin, so the
			// text stops where the icon begins.
			int iconMargin = ViewUtils.dpToPx(this.activity, 18.5F);

			TextView label = new TextView(this.activity);
			((RelativeLayout) convertView).addView(label,
					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT) {
						{
							this.rightMargin = iconMargin;
							addRule(RelativeLayout.CENTER_VERTICAL,
									RelativeLayout.TRUE);
						}
					});
			label.setTextColor(0xFF333333);
			label.setSingleLine();
			label.setTextSize(14);

			ImageView icon = new ImageView(this.activity);
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			((RelativeLayout) convertView).addView(icon,
					new RelativeLayout.LayoutParams(iconMargin, iconMargin) {
						{
							this.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
									RelativeLayout.TRUE);
							this.addRule(RelativeLayout.CENTER_VERTICAL,
									RelativeLayout.TRUE);
						}
					});

			holder = new ViewHolder();
			holder.label = label;
			holder.icon = icon;
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the views found in its tag, with no new inflation.
			holder = (ViewHolder) convertView.getTag();
		}

		// the selected row gets a different mark image
		if (position == this.selectedIndex) {
			imageHelper.setBackground(holder.icon, 1073741841);
		} else {
			imageHelper.setBackground(holder.icon, 1073741840);
		}
		// Text and icon are set for every row, new or recycled, so a reused view never keeps an
		// old label or mark.
		holder.label.setText(this.items[position]);
		return convertView;
	}
}

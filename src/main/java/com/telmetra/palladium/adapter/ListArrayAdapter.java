/*
 * Binds each ListItem to a recycled or newly inflated CheckBox row. ListItem.check saves a tap's
 * new state on the item and in its database row.
 */
package com.telmetra.palladium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.telmetra.palladium.R;
import com.telmetra.palladium.model.ListItem;

import java.util.List;

/** The shopping list's rows: each item's text with a check box that stores its ticking. */
public class ListArrayAdapter extends ArrayAdapter<ListItem> {

	public ListArrayAdapter(Context context, List<ListItem> items) {
		super(context, R.layout.list_row, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CheckBox row = (CheckBox) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false));
		final ListItem item = getItem(position);
		row.setText(item.item_content);
		row.setChecked(item.item_checked);
		// A fresh listener on every bind makes a recycled row update the item it now shows, not
		// the one it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.check(row.isChecked());
			}
		});
		return row;
	}
}

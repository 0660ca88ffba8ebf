package com.telmetra.palladium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmetra.palladium.R;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.support.Sectioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Store rows under letter headers. Its filter, ArrayAdapter's, keeps the stores whose name (or a
 * word of it) starts with the text typed; the headers follow the stores shown.
 */
public class NavigationArrayAdapter extends ArrayAdapter<StoreItem> {
	private Map<Integer, String> sections;

	/** sections maps a position to the letter whose header it shows, as Sectioner makes them. */
	public NavigationArrayAdapter(Context context, List<StoreItem> stores, Map<Integer, String> sections) {
		super(context, R.layout.navigation_row, stores);
		this.sections = sections;
	}

	@Override
	public void notifyDataSetChanged() {
		List<StoreItem> shown = new ArrayList<StoreItem>();
		for (int i = 0; i < getCount(); i++) {
			shown.add(getItem(i));
		}
		sections = new Sectioner().arrangeSections(shown);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.navigation_row, parent, false);
		TextView header = (TextView) row.findViewById(R.id.sectionHeader);
		header.setText(sections.get(position));
		header.setVisibility(sections.containsKey(position) ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.storeName)).setText(getItem(position).name);
		return row;
	}
}

/*
 * Turns a list of features into list rows, reusing recycled row views and writing each feature's
 * label into the row's name text view.
 */
package com.garmeria.shahrnama.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class FeatureAdapter extends ArrayAdapter<Feature> {

	public FeatureAdapter(Context context, ArrayList<Feature> features) {
		super(context, 0, features);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater
					.from(getContext())
					.inflate(ResourceIds.LayoutIds.view_features_list_item, parent, false);

		}

		Feature feature = getItem(position);
		String name = feature.getName();

		// A null or empty name falls back to the coordinates, longitude first, with six decimals
		// and a dot, e.g. 51.389 and 35.6892 show as "51.389000 35.689200".
		if (name == null || name.length() == 0) {

			name =
					String.format(
							Locale.US,
							"%.6f %.6f",
							feature.getLongitude(),
							feature.getLatitude());

		}

		TextView nameView = (TextView) convertView.findViewById(ResourceIds.ViewIds.name);
		nameView.setText(name);

		return convertView;

	}

}

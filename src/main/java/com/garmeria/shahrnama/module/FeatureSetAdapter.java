/*
 * Renders each feature set as one list row showing only its name, inflating a row view only when
 * no recycled one is passed in.
 */
package com.garmeria.shahrnama.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FeatureSetAdapter extends ArrayAdapter<FeatureSet> {

	public FeatureSetAdapter(Context context, ArrayList<FeatureSet> featureSets) {
		super(context, 0, featureSets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is a recycled row, so inflation happens only until the list has enough rows
		// to reuse.
		if (convertView == null) {

			convertView = LayoutInflater
					.from(getContext())
					.inflate(ResourceIds.LayoutIds.view_feature_set_list_item, parent, false);

		}

		FeatureSet featureSet = getItem(position);
		TextView nameView = (TextView) convertView.findViewById(ResourceIds.ViewIds.name);
		nameView.setText(featureSet.getName());

		return convertView;

	}

}

/*
 * Lists named groups of points read from a bundled tab-separated raw resource and passes the
 * tapped group to the host activity. The view is built once and kept, while onResume rebuilds the
 * groups from the resource and sets a new adapter each time. Selections reach the host only if it
 * implements OnFeatureSetSelectedListener; the listener is set on attach and cleared on detach.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FeatureSetFragment extends Fragment {

	public interface OnFeatureSetSelectedListener {

		void onFeatureSetSelected(FeatureSet featureSet);

	}

	protected View rootView;
	protected ListView featureSetList;
	protected TextView titleView;
	protected OnFeatureSetSelectedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The built view is kept across view re-creations; before reuse it is removed from its old
		// parent, because a view can have only one parent.
		if (rootView == null) {

			rootView = inflater.inflate(
					ResourceIds.LayoutIds.fragment_feature_set,
					container,
					false);

			titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.title);
			// Needs an arguments bundle with an ARG_TITLE entry; without arguments getArguments()
			// returns null and this line throws.
			titleView.setText(getArguments().getString("ARG_TITLE"));

			featureSetList = (ListView) rootView.findViewById(ResourceIds.ViewIds.list);

			featureSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {

						listener.onFeatureSetSelected((FeatureSet)
								parent.getAdapter().getItem(position));

					}
				}

			});

		} else if (rootView.getParent() instanceof ViewGroup) {

			((ViewGroup) rootView.getParent()).removeView(rootView);

		}

		return rootView;

	}

	@Override
	public void onResume() {

		super.onResume();

		loadFeatureSets();

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {

			// A host that does not implement the interface only logs the cast failure, leaving
			// listener null so taps are ignored.
			listener = (OnFeatureSetSelectedListener) activity;

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	public void onDetach() {

		super.onDetach();

		listener = null;

	}

	protected void loadFeatureSets() {

		ArrayList<FeatureSet> featureSets = new ArrayList<FeatureSet>();

		InputStream inStream =
				getResources().openRawResource(ResourceIds.RawIds.tehran_tourism_tsv);

		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
		FeatureSet currentSet = null;
		String readLine;

		try {

			while ((readLine = reader.readLine()) != null) {

				// Each line is trimmed and split on tabs; only lines with exactly four fields, set
				// name, place name, longitude, latitude, are used, and others such as blank lines
				// are skipped.
				String[] recordFields = readLine.trim().split("\\t");

				if (recordFields.length != 4) {

					continue;

				}

				String setName = recordFields[0].trim();
				String featureName = recordFields[1].trim();
				double longitude = Double.parseDouble(recordFields[2].trim());
				double latitude = Double.parseDouble(recordFields[3].trim());

				// A new set starts whenever the name differs from the previous line's, so lines of
				// one set must be adjacent: names A, A, B, A give three sets, the last A apart
				// from the first.
				if (currentSet == null || !setName.equals(currentSet.getName())) {

					currentSet = new FeatureSet(setName, new ArrayList<Feature>());
					featureSets.add(currentSet);

				}

				// Geometry is text built from the same numbers, e.g. 51.4 and 35.7 give "POINT
				// (51.4 35.7)".
				currentSet.getFeatures().add(
						new Feature(
								longitude,
								latitude,
								featureName,
								"POINT (" + longitude + " " + latitude + ")"));

			}

			inStream.close();

		} catch (IOException e) {

			e.printStackTrace();

		}

		// A fresh adapter replaces the old one on every resume, so the list shows the sets read
		// this time.
		featureSetList.setAdapter(new FeatureSetAdapter(getActivity(), featureSets));

	}

}

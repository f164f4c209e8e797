/*
 * Shows the features saved in FeatureDatabase, forwards a tapped feature to the host activity, and
 * offers a long-press menu to delete or rename one. The list is read again from the database on
 * every resume and after each delete or rename that changed a row, each time with a new adapter.
 * The host gets taps only when it implements OnFeatureSelectedListener; the listener is set on
 * attach and cleared on detach.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class FeaturesFragment extends Fragment {

	public interface OnFeatureSelectedListener {

		void onFeatureSelected(Feature feature);

	}

	protected View rootView;
	protected ListView featuresList;
	protected OnFeatureSelectedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {

			rootView = inflater.inflate(
					ResourceIds.LayoutIds.fragment_features,
					container,
					false);

			featuresList = (ListView) rootView.findViewById(ResourceIds.ViewIds.features);

			featuresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					if (listener != null) {

						listener.onFeatureSelected((Feature) parent.getAdapter().getItem(position));

					}
				}

			});

			// Without this the long-press context menu is never built for the list rows.
			registerForContextMenu(featuresList);

		} else if (rootView.getParent() instanceof ViewGroup) {

			((ViewGroup) rootView.getParent()).removeView(rootView);

		}

		return rootView;

	}

	@Override
	public void onResume() {

		super.onResume();

		loadFeatures();

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {

			listener = (OnFeatureSelectedListener) activity;

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	public void onDetach() {

		super.onDetach();

		listener = null;

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

		// Inflates the menu only for the features list, the one view registered for a context
		// menu.
		if (view.getId() == ResourceIds.ViewIds.features) {

			new MenuInflater(getActivity()).inflate(ResourceIds.MenuIds.features, menu);

		}

	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// menuInfo.position is the long-pressed row, read through the list so the Feature is the
		// one held by the current adapter.
		final Feature feature = (Feature) featuresList.getItemAtPosition(menuInfo.position);
		final int itemId = item.getItemId();

		if (itemId == ResourceIds.ViewIds.action_delete) {

			// Features loaded from the database always carry their row id, so delete finds their
			// row; the list reloads only when a row was removed.
			if (new FeatureDatabase(getActivity()).deleteFeature(feature) > 0) {

				loadFeatures();

			}

		} else if (itemId == ResourceIds.ViewIds.action_rename) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(
					getResources().getString(
							ResourceIds.StringIds.fragment_features_action_rename));

			final EditText input = new EditText(getActivity());
			// The field starts with the current name selected, so typing replaces it.
			input.setText(feature.getName());
			input.selectAll();

			builder.setView(input);

			builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {

					// The name is changed on the in-memory feature before the update, and the list
					// is read again only when a row was updated.
					feature.setName(input.getText().toString());

					if (new FeatureDatabase(getActivity()).updateFeature(feature) > 0) {

						loadFeatures();

					}

				}

			});

			// The negative button only closes the dialog, leaving the name and the database
			// unchanged.
			builder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();

				}

			});

			builder.show();

		}

		// The return value comes from the super call for both actions handled above as well.
		return super.onContextItemSelected(item);

	}

	protected void loadFeatures() {

		ArrayList<Feature> features = new ArrayList<Feature>();
		// Copies into an ArrayList because FeatureAdapter takes that type, while getAllFeatures
		// declares only List.
		features.addAll(new FeatureDatabase(getActivity()).getAllFeatures());
		featuresList.setAdapter(new FeatureAdapter(getActivity(), features));

	}

}

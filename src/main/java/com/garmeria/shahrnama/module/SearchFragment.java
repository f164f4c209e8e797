/*
 * Runs a paged place search against a content provider chosen by a serialized provider argument
 * and lists the hits, appending each new page below the earlier ones. Each page is loaded by a
 * CursorLoader with its own id; showResults merges the new cursor with the adapter's current one,
 * and the More button asks for the next page. Tapping a row reads caption and coordinates from the
 * merged cursor and hands them to the host activity if it implements OnSearchResultListener. The
 * heading shows the query from the activity's intent, while the loader takes its query from the
 * arguments.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garmeria.shahrnama.module.providers.MashhadSearchProvider;
import com.garmeria.shahrnama.module.providers.TehranSearchProvider;

public class SearchFragment
        extends Fragment
        implements LoaderManager.LoaderCallbacks {

	public interface OnSearchResultListener {

		void onResultSelected(double longitude, double latitude, String caption);

	}
	
	public enum SearchProvider {

		Mashhad,
		Tehran,
		Isfahan,
		Shahrood,
		Khoramabad

	}

	protected View rootView;
	protected TextView phraseView;
	protected ListView resultsList;
	protected Button moreButton;
	protected ProgressBar progressBar;
	protected OnSearchResultListener listener;
	/**
	 * Number of the last page requested; it is incremented before each request, so the first page
	 * is 1, and it doubles as that page's loader id.
	 */
	protected int pageNumber = 0;

	@Override
	public void onLoadFinished(Loader loader, Object data) {

		// Every finished loader's cursor goes to showResults, whatever page it belongs to.
		showResults(loader, (Cursor) data);

	}

	@Override
	public void onLoaderReset(Loader loader) {}

	public void loadNextPage() {

		Bundle args = getArguments();

		if (args.containsKey("EXTRA_PAGE")) {

			args.remove("EXTRA_PAGE");

		}

		// The page goes to the provider as text, e.g. the second call sends "2".
		args.putString("EXTRA_PAGE", String.valueOf(++pageNumber));
		// Changes the fragment's own arguments bundle. Each page has its own loader id, so the
		// loaders of earlier pages, and the cursors they own inside the merge, stay open.
		getActivity().getLoaderManager().restartLoader(pageNumber, args, this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is built once, so the results survive being shown again. A view still attached
		// is detached before it is reused.
		if (rootView == null) {

			super.onCreateView(inflater, container, savedInstanceState);

			rootView =
					inflater.inflate(
							ResourceIds.LayoutIds.fragment_search,
							container,
							false);

			phraseView =
					(TextView) rootView.findViewById(ResourceIds.ViewIds.search_phrase);

			phraseView.setText(
					getActivity().getIntent().getStringExtra("query"));

			progressBar =
					(ProgressBar) rootView.findViewById(ResourceIds.ViewIds.search_progress);

			resultsList =
					(ListView) rootView.findViewById(ResourceIds.ViewIds.search_results);

			resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The adapter's cursor is the merge of all loaded pages, so list position maps
					// straight to a cursor row. Column 1 is the caption and columns 2 and 3 are
					// longitude and latitude as text; String.valueOf turns a null caption into the
					// text "null".
					SimpleCursorAdapter adapter = (SimpleCursorAdapter) parent.getAdapter();
					Cursor cursor = adapter.getCursor();
					cursor.moveToPosition(position);
					String caption = String.valueOf(cursor.getString(1));
					double longitude = Double.valueOf(cursor.getString(2));
					double latitude = Double.valueOf(cursor.getString(3));

					if (listener != null) {

						listener.onResultSelected(longitude, latitude, caption);

					}

				}

			});

			// The provider decides the column layout and the one column shown per row, column 1 of
			// its list. Shahrood reuses the Mashhad columns, and any other unlisted provider makes
			// the fragment return no view.
			SearchProvider provider = (SearchProvider)
					getArguments().getSerializable("EXTRA_PROVIDER");

			String[] columnNames, dataKeys;

			if (provider == SearchProvider.Tehran) {

				columnNames = TehranSearchProvider.COLUMNS;
				dataKeys = new String[]{ TehranSearchProvider.COLUMNS[1] };

			} else if (provider == SearchProvider.Mashhad) {

				columnNames = MashhadSearchProvider.COLUMNS;
				dataKeys = new String[]{ MashhadSearchProvider.COLUMNS[1] };

			} else if (provider == SearchProvider.Shahrood) {

				columnNames = MashhadSearchProvider.COLUMNS;
				dataKeys = new String[]{ MashhadSearchProvider.COLUMNS[1] };

			} else {

				return null;

			}

			// The adapter starts on an empty cursor with the right columns, so the first merge in
			// showResults has a cursor to combine with.
			resultsList.setAdapter(
					new SimpleCursorAdapter(
							getActivity(),
							ResourceIds.LayoutIds.view_search_result_item,
							new MatrixCursor(columnNames),
							dataKeys,
							new int[] { ResourceIds.ViewIds.search_result_name },
							0));

			moreButton = (Button) rootView.findViewById(ResourceIds.ViewIds.search_more);

			moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The button stays hidden while a page loads, and showResults shows it again
					// only if that page had rows, so an empty page ends paging.
					moreButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					loadNextPage();

				}

			});

			// The first page is requested when the view is built, not on resume, so showing the
			// kept view again does not search again.
			loadNextPage();

		} else if (rootView.getParent() != null) {

			((ViewGroup) rootView.getParent()).removeView(rootView);

		}

		return rootView;

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {

			// A host that does not implement the interface only logs the cast failure, and taps on
			// results then go nowhere.
			listener = (OnSearchResultListener) getActivity();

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
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Uri uri;

		// Only Tehran and Mashhad have a provider URI; for any other value no loader is created.
		SearchProvider provider = (SearchProvider)
				args.getSerializable("EXTRA_PROVIDER");

		if (provider == SearchProvider.Tehran) {

			uri = Uri.parse("content://" + getActivity().getPackageName() + ".module.providers.TehranSearchProvider/search");

		} else if (provider == SearchProvider.Mashhad) {

			uri = Uri.parse("content://" + getActivity().getPackageName() + ".module.providers.MashhadSearchProvider/search");

		} else {

			return null;

		}

		// The search terms go as selection arguments in a fixed order: query, page, then the left,
		// bottom, right and top bounds; a key missing from the bundle becomes a null entry.
		return new CursorLoader(
				getActivity(),
				uri,
				null,
				null,
				new String[]{
						args.getString("query"),
						args.getString("EXTRA_PAGE"),
						args.getString("EXTRA_LEFT"),
						args.getString("EXTRA_BOTTOM"),
						args.getString("EXTRA_RIGHT"),
						args.getString("EXTRA_TOP")
				},
				null);

	}

	public void showResults(Loader<Cursor> loader, Cursor cursor) {

		progressBar.setVisibility(View.GONE);

		// A null cursor only hides the progress bar; the More button stays hidden and the list
		// keeps its rows.
		if (cursor == null) {
			
			return;
			
		}

		// The total is read once, from the first page's cursor extras under resultsCount, e.g. a
		// heading "park" becomes "park (42)".
		if (this.pageNumber == 1) {

			phraseView.setText(String.format(
					"%s (%d)",
					phraseView.getText(),
					cursor.getExtras().getInt("resultsCount")));

		}

		if (cursor.getCount() > 0) {

			moreButton.setVisibility(View.VISIBLE);

		}

		SimpleCursorAdapter adapter = (SimpleCursorAdapter) resultsList.getAdapter();

		// The adapter's current cursor, empty at first or the previous merge, goes first, so pages
		// nest: after page 3 it is merge(merge(merge(empty, p1), p2), p3). swapCursor does not
		// close the old cursor, which lives on inside the new merge.
		MergeCursor mergeCursor = new MergeCursor(new Cursor[]{ adapter.getCursor(), cursor });
		adapter.swapCursor(mergeCursor);
		// Scrolls to the last row, the end of the page just appended.
		resultsList.smoothScrollToPosition(adapter.getCount() - 1);

	}

}

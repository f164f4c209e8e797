/*
 * Feeds a type-ahead list with users found by a server search. The adapter keeps its own result
 * list instead of ArrayAdapter's storage, so getCount and getItem read that list. MobileFilter
 * runs the search for the typed text, and publishResults swaps the list in and refreshes the
 * views, which draw each user's display name in the inflated TextView.
 */
package com.garmeria.esupcommon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.UserRegistration;
import com.garmeria.esupcommon.tasks.SearchUsersPagingTask;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class MobileSearchAdapter extends ArrayAdapter {

    private Context context;
    private Cookie cookie;
    private int layoutResId;
    /**
     * Replaced wholesale on each filter result; null before the first search and after a null
     * constraint.
     */
    private List<User> results;
    private Filter filter;

    @Nullable
    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    public MobileSearchAdapter(Context context, int resource, Cookie cookie) {
        super(context, resource);
        this.context = context;
        this.layoutResId = resource;
        this.cookie = cookie;
        filter = new MobileFilter();
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Nullable
    public User getResultAt(int position) {
        // Out-of-range positions and a missing list give null rather than an exception.
        return results == null || position < 0 || position >= results.size() ? null : results.get(position);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no view is offered for reuse; the layout's root must be a
            // TextView for the cast below.
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        User data = getResultAt(position);
        if (data != null) {
            TextView label = (TextView) convertView;
            label.setGravity(Gravity.RIGHT);
            label.setText(data.getDisplayName());
        }
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the result list changes.
        return position;
    }

    class MobileFilter extends Filter {

        /**
         * Text put into the input field when a suggestion is chosen.
         */
        public String toText(Object resultValue) {
            return ((User) resultValue).getDisplayName();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return toText(resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null) {
                UserRegistration params = new UserRegistration();
                params.setFirstName("Mobile");
                params.setEmail(constraint.toString());
                params.setLastName(constraint.toString());
                params.setMobile(constraint.toString());
                List<User> found = SearchUsersPagingTask.searchUsers(cookie, params, 0, 50);
                filterResults.values = found;
                filterResults.count = found == null ? 0 : found.size();
            }
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the UI thread; a null value clears the list, so getCount becomes 0.
            results = (List<User>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}

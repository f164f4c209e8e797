/*
 * Shows a list of resolved activities, with each entry's icon and label loaded through the hosting
 * activity's package manager. The activity given to the constructor is kept both to inflate rows
 * and to reach the package manager. A row is inflated only when the list offers no view to reuse.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.shahrnama.module.ResourceIds.LayoutIds;
import com.garmeria.shahrnama.module.ResourceIds.ViewIds;

import java.util.List;

/** A custom adapter to show a list of applications with their icons and labels. */
public class AppChooserAdapter extends ArrayAdapter<ResolveInfo> {
    protected Activity activity;

    AppChooserAdapter(Activity activity, List<ResolveInfo> resolveInfos) {
        super(activity, LayoutIds.view_chooser_list_item, resolveInfos);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the item layout, so only a null convertView is inflated.
        // Passing false leaves attaching the row to the list itself.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(LayoutIds.view_chooser_list_item, parent, false);

        ImageView icon = (ImageView) convertView.findViewById(ViewIds.icon);
        TextView label = (TextView) convertView.findViewById(ViewIds.label);
        PackageManager pm = activity.getPackageManager();

        // The icon and label are loaded again on every bind, so a reused row never keeps the
        // previous item's content.
        icon.setImageDrawable(getItem(position).loadIcon(pm));
        label.setText(getItem(position).loadLabel(pm));
        return convertView;
    }
}

package com.garmeria.host;

import android.app.Activity;
import android.widget.Toast;

import com.garmeria.esupcommon.views.ColumnDefinition;
import com.garmeria.esupcommon.views.DataGridAdapter;
import com.garmeria.esupcommon.views.DataGridView;

import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * A host app's use of the esupcommon data grid (`./start --esup USER:PASSWORD --grid FIELD,...`):
 * it shows sample reports in a DataGridView, says which row was picked, and adds ten rows each time
 * the grid asks for more, up to 30.
 */
public final class GridHost {
    private static final String[] NAMES = {"Water main, Azadi St", "Street light, Vali Asr", null, "Pothole, Enghelab St"};

    private GridHost() {
    }

    /** A grid row: the getters are the columns, the setters let the grid find each column's cell. */
    public static class Report {
        private String name;
        private Integer eumStatus;
        private Integer ciRegion;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getEumStatus() {
            return eumStatus;
        }

        public void setEumStatus(Integer eumStatus) {
            this.eumStatus = eumStatus;
        }

        public Integer getCI_Region() {
            return ciRegion;
        }

        public void setCI_Region(Integer ciRegion) {
            this.ciRegion = ciRegion;
        }
    }

    /** Columns from "field,field,...": each titled by its field, index 40 dp wide, the rest the default. */
    public static List<ColumnDefinition> columns(String fields) {
        List<ColumnDefinition> columns = new ArrayList<>();
        for (String field : fields.split(",")) {
            columns.add(new ColumnDefinition(field, field, "index".equals(field) ? 40 : -1));
        }
        return columns;
    }

    /** Shows the grid as the activity's content, with ten rows to begin with. */
    public static DataGridView show(final Activity activity, Cookie cookie, List<ColumnDefinition> columns) {
        final List<Report> rows = new ArrayList<>();
        addRows(rows);
        final DataGridAdapter<Report> adapter = new DataGridAdapter<>(activity, cookie, rows, Report.class, columns, false);
        adapter.setRowClickListener(row ->
                Toast.makeText(activity, "picked " + row.getName(), Toast.LENGTH_SHORT).show());
        DataGridView grid = new DataGridView(activity);
        grid.setDataGridViewListener(() -> {
            if (rows.size() < 30) {
                addRows(rows);
                adapter.notifyDataSetChanged();
            }
        });
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        return grid;
    }

    private static void addRows(List<Report> rows) {
        for (int i = 0; i < 10; i++) {
            Report report = new Report();
            int n = rows.size();
            report.setName(NAMES[n % NAMES.length] == null ? null : NAMES[n % NAMES.length] + " #" + (n + 1));
            report.setEumStatus(n % 3 + 1);
            report.setCI_Region(n % 4 + 1);
            rows.add(report);
        }
    }
}

/*
 * Binds a list of UserSummary rows to the outstanding-report list. getView fills each row's name
 * and amounts and attaches a click that starts the given activity, while getHeaderView and
 * getHeaderId group rows under their role name. The list, dates and target screen are fixed at
 * construction, so a new report needs a new adapter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavik.R;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows of the outstanding report, one per user, under a sticky header per role. Tapping a row
 * opens the details screen for that user with the row's position ("P") and the report's dates.
 */
public class ReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public static final String TAG = ReportAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy; the positions passed to the details screen index into
     * it.
     */
    private List<UserSummary> entries;
    private String fromDate, toDate;
    private Class<?> detailsScreen;
    private SessionPrefs session;

    public ReportAdapter(Context context, List<UserSummary> entries, String fromDate, String toDate, Class<?> detailsScreen) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entries = entries;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.detailsScreen = detailsScreen;
        // Used only for the parameter names that key the date extras.
        this.session = new SessionPrefs(context);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and then rebound below, so every field must be set on each
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_out_item, parent, false);
        }
        UserSummary entry = entries.get(position);
        ((TextView) convertView.findViewById(R.id.user)).setText(entry.getUserName());
        ((TextView) convertView.findViewById(R.id.amtgiven)).setText(entry.getAmountGiven());
        ((TextView) convertView.findViewById(R.id.amtreceived)).setText(entry.getAmountReceived());
        ((TextView) convertView.findViewById(R.id.amtoutstanding)).setText(entry.getAmountOutstanding());
        // A fresh listener on each bind captures this position, so a recycled view opens the row
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, detailsScreen);
                    // "P" carries the list index, not a user id, so it only matches this user
                    // while the list keeps its order. For example, tapping the third row sends 2.
                    intent.putExtra("P", position);
                    intent.putExtra(session.getParamDateOne(), fromDate);
                    intent.putExtra(session.getParamDateTwo(), toDate);
                    context.startActivity(intent);
                } catch (Exception e) {
                    ErrorReporter.log(TAG);
                    ErrorReporter.logException(e);
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_out_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.header)).setText(entries.get(position).getRoleName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // String.valueOf turns a null role into "null", so hashCode cannot fail. Consecutive rows
        // with the same role text get the same id and share one header.
        return String.valueOf(entries.get(position).getRoleName()).hashCode();
    }
}

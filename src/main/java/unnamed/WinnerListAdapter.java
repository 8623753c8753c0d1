/*
 * Feeds a sticky-header list. getView binds a winner's user, amount, description and time to a
 * row, while getHeaderId and getHeaderView group the rows by scheme name. The list library starts
 * a new header when the header id changes from one row to the next. Winners therefore need to
 * arrive ordered by scheme to get one header per scheme.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavik.R;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Winners list for WinnerActivity: one row per winner, grouped under a sticky header per scheme.
 */
public class WinnerListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    public static final String TAG = WinnerListAdapter.class.getSimpleName();
    private Context context;
    private List<AwardRecord> winners;

    public WinnerListAdapter(Context context, List<AwardRecord> winners) {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return winners == null ? 0 : winners.size();
    }

    @Override
    public Object getItem(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.winner_list_item, parent, false);
        }
        try {
            // All four texts are set on every bind because the row may be recycled. The amount is
            // Constants.rupeePrefix followed by the awarded amount text. An exception is logged
            // and the row is still returned.
            AwardRecord winner = winners.get(position);
            ((TextView) convertView.findViewById(R.id.winner_user)).setText(winner.getUserName());
            ((TextView) convertView.findViewById(R.id.winner_amount)).setText(Constants.rupeePrefix + winner.getAwardedAmount());
            ((TextView) convertView.findViewById(R.id.winner_description)).setText(winner.getDescription());
            ((TextView) convertView.findViewById(R.id.winner_time)).setText(winner.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return convertView;
    }

    /**
     * Shows the scheme name of the row at this position, reusing the recycled header view when one
     * is given.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.winner_list_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.winner_scheme)).setText(winners.get(position).getSchemeName());
        return convertView;
    }

    /**
     * Rows of the same scheme share one header.
     */
    @Override
    public long getHeaderId(int position) {
        // Rows with equal scheme names return equal ids and so share a header. A null scheme maps
        // to 0.
        String scheme = winners.get(position).getSchemeName();
        return scheme == null ? 0 : scheme.hashCode();
    }
}

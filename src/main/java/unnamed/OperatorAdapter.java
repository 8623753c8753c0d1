/*
 * The adapter holds the list it was given and serves positions as item ids. Each cell loads its
 * icon from the URL held in the record's placeholder field through UrlImageViewHelper, and shows
 * the record's id value as its text. A binding failure is logged along with the class tag, and the
 * cell is still returned.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.velsavik.R;

import java.util.List;

/**
 * Grid cell adapter for OperatorsActivity: each cell shows the operator's icon and name.
 */
public class OperatorAdapter extends BaseAdapter {

    /**
     * Sent to ErrorReporter.log just before the exception itself, so a report names this adapter.
     */
    public static final String TAG = OperatorAdapter.class.getSimpleName();
    private Context context;
    private List<OperatorRecord> operators;

    public OperatorAdapter(Context context, List<OperatorRecord> operators, String category) {
        this.context = context;
        this.operators = operators;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero cells, while getItem and getView index the
        // list without this check.
        return operators == null ? 0 : operators.size();
    }

    @Override
    public Object getItem(int position) {
        return operators.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.operator_grid_item, parent, false);
        }
        try {
            ImageView icon = (ImageView) convertView.findViewById(R.id.operator_icon);
            TextView name = (TextView) convertView.findViewById(R.id.operator_name);
            // Starts loading the image at the placeholder URL into the icon. No default drawable
            // is passed, so the helper is given nothing to show while the load is pending.
            UrlImageViewHelper.setUrlDrawable(icon, operators.get(position).getPlaceholder(), (Drawable) null);
            // The text shown comes from the record's id value.
            name.setText(operators.get(position).getId());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return convertView;
    }
}

/*
 * The adapter keeps the list it was given and reads it directly. It serves positions as item ids
 * and reuses recycled cell views. The label is joined to the title by plain string concatenation,
 * so with an empty label the title shows alone.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavik.R;

import java.util.List;

/**
 * Grid cells of the menu and services tabs: the item's icon above its title. The label is put in
 * front of every title.
 */
public class MenuGridAdapter extends BaseAdapter {

    private Context context;
    private List<MenuTile> items;
    private String label;

    public MenuGridAdapter(Context context, List<MenuTile> items, String label) {
        this.context = context;
        this.items = items;
        this.label = label;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so changes to the shared list show up after the grid is told to
        // refresh.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a new cell only when no recycled view is offered, and otherwise rebinds the
            // old one.
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_grid_item, parent, false);
        }
        // A failure while binding is logged and the view is still returned, so a recycled cell can
        // keep the previous item's icon and text.
        try {
            MenuTile item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIconRes());
            ((TextView) convertView.findViewById(R.id.title)).setText(label + item.getTitle());
        } catch (Exception e) {
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
        return convertView;
    }
}

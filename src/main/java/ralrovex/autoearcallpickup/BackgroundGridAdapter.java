package ralrovex.autoearcallpickup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One tile for each drawable of the array, in order. The tile at the stored background number is
 * framed in yellow so that the user sees the current choice.
 */
public class BackgroundGridAdapter extends BaseAdapter {
    private Context context;
    private int[] images;
    private int selected;

    public BackgroundGridAdapter(Context context, int[] images, int selected) {
        this.context = context;
        this.images = images;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tile = convertView == null ? new ImageView(context) : (ImageView) convertView;
        tile.setPadding(8, 8, 8, 8);
        tile.setImageResource(images[position]);
        tile.setBackgroundColor(position == selected ? Color.YELLOW : Color.TRANSPARENT);
        return tile;
    }
}

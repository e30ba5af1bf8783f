package evtaRio.noteApp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One list_item row per note, showing its readable head: in blue when the blue header is set,
 * otherwise in the theme's colour.
 */
public class ListViewAdapter extends ArrayAdapter<Textnote> {

	public ListViewAdapter(Context context, int layout, List<Textnote> textnotes) {
		super(context, layout, textnotes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter shows each note's toString(), its readable head
		TextView row = (TextView) super.getView(position, convertView, parent);
		if (CentralData.BlueHeader) {
			row.setTextColor(getContext().getResources().getColor(R.color.custommittelblue));
		}
		return row;
	}
}

/*
 * Callbacks are bound by casting the host in onAttach and dropped in onDetach, so clicks are
 * forwarded only between those two calls. The context menu's item ids map to the strings "delete"
 * and "copy", and the host receives that string together with the row position.
 */
package evtaRio.noteApp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The list of notes. A tap on a row and the long-press menu (delete, copy) are handed on to the
 * host activity.
 */
public class FragmentShowNotes extends ListFragment {

	private OnItemSelectedListener listenerOnItemSelected;
	private OnContextItemSelectedListener listenerOnContextItemSelected;

	public interface OnItemSelectedListener {

		public abstract void onListItemSelected(int pos);
	}

	public interface OnContextItemSelectedListener {

		public abstract void onContextItemSelected(String action, int pos);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list view exists by this point, and registering it makes a long press on a row call
		// onCreateContextMenu below.
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		listenerOnItemSelected.onListItemSelected(position);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 is delete and 1 is copy; onContextItemSelected treats every id other than 0 as
		// copy.
		menu.add(0, 0, 0, R.string.NotizLoeschen);
		menu.add(0, 1, 1, R.string.NotizKopieren);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The row comes from the AdapterContextMenuInfo that the list view attaches to the menu
		// item of the long-pressed row.
		int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		if (item.getItemId() == 0) {
			listenerOnContextItemSelected.onContextItemSelected("delete", pos);
		} else {
			listenerOnContextItemSelected.onContextItemSelected("copy", pos);
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement both listeners; otherwise attaching throws.
			listenerOnItemSelected = (OnItemSelectedListener) activity;
			listenerOnContextItemSelected = (OnContextItemSelectedListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentShowNotes.OnItemSelectedListener and OnContextItemSelectedListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listenerOnItemSelected = null;
		listenerOnContextItemSelected = null;
	}
}

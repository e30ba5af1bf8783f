/*
 * Shows the frag_read_notes layout and tells its host activity, through the
 * OnActivityCreatedListener it must implement, when the activity has been created; of the
 * interface's three methods, only onActivityCreated is called here.
 */
package evtaRio.noteApp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentReadNotes extends Fragment{
	
	private OnActivityCreatedListener listenerOnActivityCreated;

	public interface OnActivityCreatedListener {

		public abstract void onAttach(Activity activity);
		public abstract void onDetach();
		public abstract void onActivityCreated();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment across configuration changes such as rotation.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frag_read_notes, container, false);
		return view;
	}
	
	

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listenerOnActivityCreated.onActivityCreated();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// onAttach runs before onActivityCreated, so the listener is in place when it is
			// called; a host that does not implement it fails here with a clear message.
			listenerOnActivityCreated = (OnActivityCreatedListener) activity;
		} 
		catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement FragmentReadNotes.OnActivityCreatedListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listenerOnActivityCreated = null;
	}
	
}

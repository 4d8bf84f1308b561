package core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The keys of the on-screen keyboard; a key's grid position is its key id.
 */
public class LetterAdapter extends BaseAdapter {

	// The letter of each key id
	static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Context context;

	public LetterAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// 26 keys; a position is the key id that GameLogic.guess indexes with.
		return LETTERS.length();
	}

	@Override
	public Object getItem(int position) {
		return LETTERS.charAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Keys of letters already used are shown disabled
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Size and gravity are set only on creation; text and enabled state are set on every bind
		// of a reused view.
		TextView key = (TextView) convertView;
		if (key == null) {
			key = new TextView(context);
			key.setGravity(Gravity.CENTER);
			key.setTextSize(24);
		}
		key.setText(String.valueOf(LETTERS.charAt(position)));
		// Read on each bind, so the grid must be redrawn after a guess for used keys to turn
		// disabled.
		key.setEnabled(!GameLogic.isUsed(LETTERS.charAt(position)));
		return key;
	}
}

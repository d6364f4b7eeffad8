/*
 * A themed dialog lists either output sizes or frame times and check-marks the option whose index
 * SettingsManager has stored. showForType must be called first: its super.show() builds the layout
 * through onCreate, which finds the title and list views and attaches a DialogItemClickListener.
 * Only then does it pick SizeAdapter or TimeAdapter, set the title and mark the stored choice.
 * Both adapters share the ChoiceAdapter interface, so the selection code treats them alike.
 */
package com.xiao.ffmpeg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ChoiceDialog extends Dialog {
	private Context context;
	private TextView titleView;
	private ListView listView;
	private int selectedIndex;
	/**
	 * Built in a field initializer, which runs after the Dialog constructor has set the context
	 * that getContext reads; the pixel sizes are appended to localized labels.
	 */
	private String[] sizeOptions = {
			getContext().getResources().getString(R.string.action_default),
			getContext().getResources().getString(R.string.action_small)
					+ " 160" + "*" + "160",
			getContext().getResources().getString(R.string.action_middle)
					+ " 220" + "*" + "220",
			getContext().getResources().getString(R.string.action_large)
					+ " 420" + "*" + "420" };
	private String[] timeOptions = { "40ms", "50ms", "100ms", "200ms",
			"300ms", "400ms", "500ms", "1s", "2s", "5s" };
	private ChoiceAdapter adapter;

	public ChoiceDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.context = context;
	}

	/**
	 * Static accessor for the type that showForType last stored, 0 for sizes or 1 for times.
	 */
	static int getSelectedIndex(ChoiceDialog dialog) {
		return dialog.selectedIndex;
	}

	// type == 0 lists the sizes, any other value the frame times
	public void showForType(int type) {
		// On the first call, showing runs onCreate, so listView and titleView are set before they
		// are used below.
		super.show();

		if (type == 0) {
			adapter = new SizeAdapter(this);
			listView.setAdapter((ListAdapter) adapter);
		} else {
			adapter = new TimeAdapter(this);
			listView.setAdapter((ListAdapter) adapter);
		}

		// Holds the list type, not the chosen row.
		this.selectedIndex = type;

		// A type other than 0 or 1 keeps index 0 and marks no row, though it still lists the
		// times.
		int index = 0;
		if (type == 0) {
			index = SettingsManager.getInstance().getSize();
		} else if (type == 1) {
			index = SettingsManager.getInstance().getTime();
		}

		setTitle(type == 0 ? R.string.size_dlg : (
				type == 1 ? R.string.time_dlg : R.string.size_dlg));

		if (type == 0) {
			// The stored index must fall inside the option array; for example, the time default of
			// 4 marks "300ms".
			adapter.setSelected(sizeOptions[index]);
		} else if (type == 1) {
			adapter.setSelected(timeOptions[index]);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_select_dialog);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_dlg);
		setCanceledOnTouchOutside(true);

		titleView = findViewById(R.id.title);
		listView = findViewById(R.id.list);
		listView.setOnItemClickListener(new DialogItemClickListener(this));
	}

	/**
	 * Works only after onCreate has found titleView.
	 */
	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	class SizeAdapter extends BaseAdapter implements ChoiceAdapter {
		private String selected;
		final ChoiceDialog dialog;

		SizeAdapter(ChoiceDialog dialog) {
			this.dialog = dialog;
		}

		public void setSelected(String option) {
			this.selected = option;
		}

		public int getCount() {
			return ChoiceDialog.this.sizeOptions.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(this.dialog.getContext()).inflate(
						R.layout.single_choice_item, null);
			}
			CheckedTextView textView = (CheckedTextView) view;
			textView.setText(ChoiceDialog.this.sizeOptions[position]);
			// Identity comparison works because selected is the same string object taken from this
			// array in showForType.
			if (ChoiceDialog.this.sizeOptions[position] == this.selected) {
				textView.setChecked(true);
			} else {
				textView.setChecked(false);
			}
			return view;
		}
	}

	static abstract interface ChoiceAdapter {
		public abstract void setSelected(String option);

		public abstract void notifyDataSetChanged();
	}

	class TimeAdapter extends BaseAdapter implements ChoiceAdapter {
		private String selected;
		final ChoiceDialog dialog;

		TimeAdapter(ChoiceDialog dialog) {
			this.dialog = dialog;
		}

		public void setSelected(String option) {
			this.selected = option;
		}

		public int getCount() {
			return ChoiceDialog.this.timeOptions.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(this.dialog.getContext()).inflate(
						R.layout.single_choice_item, null);
			}
			CheckedTextView textView = (CheckedTextView) view;
			textView.setText(ChoiceDialog.this.timeOptions[position]);
			if (ChoiceDialog.this.timeOptions[position] == this.selected) {
				textView.setChecked(true);
			} else {
				textView.setChecked(false);
			}
			return view;
		}
	}
}

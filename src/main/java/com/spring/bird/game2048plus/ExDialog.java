package com.spring.bird.game2048plus;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small file browser. It starts at the folder given as the intent's data and returns the chosen
 * file as the result's data. The title comes from the "explorer_title" extra.
 */
public class ExDialog extends ListActivity {

	/** The rows read by ExDialogListAdapter; each also keeps its file under "path". */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private ExDialogListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("explorer_title");
		if (title != null) {
			setTitle(title);
		}
		adapter = new ExDialogListAdapter(this, this);
		setListAdapter(adapter);
		// Without data the browser starts at the root folder.
		String path = "/";
		Uri uri = getIntent().getData();
		if (uri != null && uri.getPath() != null) {
			path = uri.getPath();
		}
		showDir(new File(path));
	}

	/**
	 * Fills the list with dir's folders and then its files, each group sorted by name, below a
	 * ".." row for the parent folder when there is one. A folder that cannot be listed shows only
	 * that row.
	 */
	private void showDir(File dir) {
		items.clear();
		File parent = dir.getParentFile();
		if (parent != null) {
			addRow(R.drawable.folder, "..", "", parent);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					addRow(R.drawable.folder, files[i].getName(), "", files[i]);
				}
			}
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {
					String info = files[i].length() + " B  "
							+ format.format(new Date(files[i].lastModified()));
					addRow(R.drawable.file, files[i].getName(), info, files[i]);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void addRow(int img, String title, String info, File file) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("img", Integer.valueOf(img));
		row.put("title", title);
		row.put("info", info);
		row.put("path", file.getPath());
		items.add(row);
	}

	/**
	 * A folder row (including "..") is opened in place; a file row ends the activity with
	 * RESULT_OK and the file as the result's data.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Map<String, Object> row = items.get(position);
		File file = new File((String) row.get("path"));
		if (((Integer) row.get("img")).intValue() == R.drawable.folder) {
			showDir(file);
		} else {
			Intent result = new Intent();
			result.setData(Uri.fromFile(file));
			setResult(RESULT_OK, result);
			finish();
		}
	}
}

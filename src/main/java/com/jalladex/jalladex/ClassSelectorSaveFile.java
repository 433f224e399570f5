/*
 * Shows a save-file dialog for one folder under external storage and reports the chosen full path
 * through the callback. Existing files with the given extension are listed newest first. On API 23
 * and above, if storage permission is missing, it requests permission and returns before building
 * any dialog. The typed name gets the extension appended if it is missing and is then validated.
 * If a file with that name already exists, a yes/no prompt is shown before the callback, except
 * when the name equals defaultFilename. The callback only receives the path and writes nothing
 * itself.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ClassSelectorSaveFile {

	FileCallbackInterface callBack = null;

	Resources res;

	/**
	 * Sorts newest first by swapping the arguments. For files modified at 100 and 200,
	 * compare(100-file, 200-file) returns Long.compare(200, 100) = 1, so the 200 file comes first.
	 */
	public static Comparator<File> Filelist_Comparator = new Comparator<File>() {
		@Override
		public int compare(File lhs, File rhs) {
			return Long.compare(rhs.lastModified(), lhs.lastModified());
		}
	};

	public interface FileCallbackInterface {
		public void onSelect(String fileFullPath);
	}

	public ClassSelectorSaveFile(final Context context_, String folderPath,
			final String defaultFilename,
			final String fileExtention, String infoText,				
			final FileCallbackInterface callBack_) {

		if (Build.VERSION.SDK_INT >= 23) {

			if (!PublicVoids.doesUserHaveStoragePermission(context_)) {

				PublicVoids.showToast(context_, "No permission");
				PublicVoids.makeStoragePermitionRequest(context_);
				return;
			}
		}

		callBack = callBack_;
		res = context_.getResources();

		final Dialog dialog = new Dialog(context_);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_file_save);

		final TextView TV_folder_info = (TextView) dialog
				.findViewById(R.id.TV_folder_info);
		final TextView TV_folder_select = (TextView) dialog
				.findViewById(R.id.TV_folder_select);

		final TextView TV_file_extention = (TextView) dialog
				.findViewById(R.id.TV_file_extention);

		final ListView list = (ListView) dialog.findViewById(R.id.list);
		final EditText ET_filename = (EditText) dialog
				.findViewById(R.id.ET_filename);

		final ImageView IV_save = (ImageView) dialog.findViewById(R.id.IV_save);

		// Display path and absolute path kept in parallel lists. Only index 0 of each is ever
		// used.
		final ArrayList<String> shownFolderNameList = new ArrayList<String>();
		final ArrayList<String> browseFolderList = new ArrayList<String>();

		shownFolderNameList.add(folderPath);

		// folderPath is appended directly to the storage root. Full paths are later built as this
		// folder plus the file name, so folderPath must start and end with a separator. For
		// example, "/Data/" and "a.csv" give root + "/Data/a.csv".
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ shownFolderNameList.get(0);

		browseFolderList.add(path);

		// create folder if not existing
		try {
			File folder = new File(browseFolderList.get(0));
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			PublicVoids.showToast(context_, e.getMessage());
			return;
		}

		final ArrayList<String> filteredFilesList = new ArrayList<String>();

		// One extension filter. loadFilesTolist keeps any file whose name ends with an entry of
		// this list.
		filteredFilesList.add(fileExtention);

		TV_file_extention.setText(fileExtention);

		// The folder label is shown but disabled, so the user cannot browse to another folder.
		TV_folder_select.setEnabled(false);

		// infoText must not be null. An empty string hides the info line, and any other text is
		// rendered as HTML.
		if (infoText.length() == 0) {
			TV_folder_info.setVisibility(View.GONE);
		} else {
			TV_folder_info.setText(Html.fromHtml(infoText));
		}

		TV_folder_select.setText(folderPath);

		loadFilesTolist(context_, browseFolderList.get(0), list,
				filteredFilesList);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long id) {

				File f = (File) list.getItemAtPosition(pos);
				// Tapping an existing file copies its name into the field, so saving it then
				// triggers the overwrite prompt.
				ET_filename.setText(f.getName());

			}
		});

		ET_filename.setText(defaultFilename);

		IV_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String final_filename = ET_filename.getText().toString()
						.trim();

				if (final_filename.length() == 0) {
					PublicVoids.showToast(context_,
							res.getString(R.string.public_enter_filename));
					return;
				}

				// For example, "report" with ".csv" becomes "report.csv", while "report.csv" stays
				// unchanged.
				if (!final_filename.endsWith(fileExtention)) {
					final_filename = final_filename + fileExtention;
				}

				// check bad filenames
				if (!PublicVoids.isValidFilename(final_filename)) {
					PublicVoids
							.showToast(
									context_,
									res.getString(R.string.io_type_display_dlg_export_not_valid));
					return;
				}


				// the default file is written without an overwrite prompt
				if (final_filename.equals(defaultFilename)){
					if (callBack != null)
						callBack.onSelect(browseFolderList.get(0)
								+ final_filename);
					dialog.dismiss();
					return;
				}

				try {
					String selectedFileFullPath = browseFolderList.get(0)
							+ final_filename;
					File file = new File(selectedFileFullPath);

					if (file.exists()) {

						final String fName = final_filename;

						// If the user declines, the save dialog stays open so another name can be
						// entered.
						new ClassSelectorYesNo(
								context_,
								res.getString(R.string.public_overwrite_file),
								new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
									@Override
									public void onSelect(int YesNoID) {
										if (YesNoID == ClassSelectorYesNo.ID_OK) {
											if (callBack != null)
												callBack.onSelect(browseFolderList
														.get(0) + fName);
											dialog.dismiss();
										}
									}
								});
					} else {

						if (callBack != null)
							callBack.onSelect(browseFolderList.get(0)
									+ final_filename);
						dialog.dismiss();
					}
				} catch (Exception e) {
					PublicVoids.showToast(context_, e.getMessage());
				}
			}
		});

		ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Creates the folder if it is missing and lists its entries. Every entry whose name ends with
	 * one of the filters is kept, whether file or directory. The result is sorted newest first and
	 * set as a new adapter. Any exception only shows a generic "Error" dialog.
	 */
	private void loadFilesTolist(Context context_, String chosenDirAbsPath_,
			ListView list_, ArrayList<String> filteredFilesList_) {

		try {
			File dir = new File(chosenDirAbsPath_);

			if (dir.exists() == false) {

				dir.mkdirs();
				PublicVoids.showToast(context_,
						res.getString(R.string.info__images_folder_created));
			}

			if (dir.isDirectory()) {

				ArrayList<File> files1 = new ArrayList<File>();

				// filter the list
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; ++i) {

					File fil = files[i];

					boolean found = false;
					for (int j = 0; j < filteredFilesList_.size(); j++) {

						if (fil.getName().endsWith(filteredFilesList_.get(j))) {
							found = true;
							break;
						}
					}
					if (found) {
						files1.add(fil);
					}
				}

				// sort
				Collections.sort(files1, Filelist_Comparator);

				list_.setAdapter(new ListAdapterPublicFileList(context_, files1));
			}
		} catch (Exception e) {

			PublicVoids.showInfoDialog(context_, "Error");
		}
	}
}

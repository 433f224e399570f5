/*
 * Shows a three-column grid of stored images that can be filtered by farm, partida and year, and
 * lets the user view, annotate, reassign or delete each image. onCreate sets up an "all farms"
 * filter, resolves the images folder under external storage into outputPath, then fills the grid
 * through setItemsTolist. Every filter change, save, delete or import calls setItemsTolist again
 * to reload from the database controller shared with Activity_Main. The first tap on a tile
 * selects it and shows its toolbar, and a second tap on the same tile opens it in an external
 * viewer. Picking an image from the system gallery copies it into the images folder, records it,
 * and opens the info dialog where its farm, partida and text are edited.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class Activity_Gallery extends Activity {
	GridView GV_gallery;
	TextView TV_farmName,TV_farm_partida_name,TV_period_name ,TV_imageInfo;
	ImageView IV_farmIcon;
	RelativeLayout RL_imageToolBar;
	Resources res;
	
	/**
	 * Database controller taken from Activity_Main in onCreate; every image load, insert, update
	 * and delete in this screen goes through it.
	 */
	Controller_Database controller = null;
	/**
	 * Current grid filter: in onCreate it is a farm object built with only a name and icon, and
	 * the farm picker later replaces it.
	 */
	Class_Farm selectedFarm = null;
	
	private ArrayList<Class_ImageInfo> imageInfoList = new ArrayList<Class_ImageInfo>();
	private ImageAdapter imageAdapter = null;
	
	/**
	 * Image of the last tapped tile, opened by the toolbar menu button; it stays null until a tile
	 * has been tapped.
	 */
	Class_ImageInfo selectedImageInfo = null;
	/**
	 * Year filter passed to getAllImageInfo; -1 means all years, matching the first entry of the
	 * year menu.
	 */
	int selectedYear = -1;
	/**
	 * Absolute images-folder path that is prefixed to each image's url when files are read, copied
	 * or shown.
	 */
	String outputPath = "";
	/**
	 * GALLERY is the request code sent with the pick intent and matched again in onActivityResult.
	 */
	private int GALLERY = 222, CAMERA = 223;
	/**
	 * Distinct years filled once in onCreate, then read each time the period menu is built.
	 */
	ArrayList<Integer> yearsList = null;
	/**
	 * imageFarmID and selectedFarmOfDialog hold the farm chosen inside the info dialog until Save
	 * copies it into the image; they are fields so the dialog's nested listeners can change them.
	 */
	private int imageFarmID = -1 ;
	Class_Farm selectedFarmOfDialog = null;
	
	/** Sorts images by date, newest first. */
    public static Comparator<Class_ImageInfo> Date_Comparator = new Comparator<Class_ImageInfo>() {
  		@Override
  		public int compare(Class_ImageInfo info1, Class_ImageInfo info2) {
  			// Arguments are swapped so that larger timestamps come first, e.g. dates 100 and 200
  			// passed as (100, 200) give Long.compare(200, 100) > 0, placing 200 ahead.
  			return Long.compare(info2.date, info1.date);
  		}
  	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_gallery2018);
		
		controller = Activity_Main.controller;
		IV_farmIcon = (ImageView) findViewById(R.id.IV_farmIcon);
		TV_farmName = (TextView) findViewById(R.id.TV_farm);
		TV_farm_partida_name = (TextView) findViewById(R.id.TV_partida);
		TV_period_name = (TextView) findViewById(R.id.TV_period_name);
		GV_gallery = (GridView) findViewById(R.id.GV_gallery);
		RL_imageToolBar = (RelativeLayout) findViewById(R.id.RL_imageToolBar);
		ImageView IV_imageMenu= (ImageView) findViewById(R.id.IV_imageMenu);
		TV_imageInfo = (TextView) findViewById(R.id.TV_imageInfo);
		
		res = getResources();
		
		RL_imageToolBar.setVisibility(View.GONE);
		
		// init farm info
		Class_Farm farm = new Class_Farm();
		farm.name =  res.getString(R.string.dialog_fieldlist_all_item_name);
		farm.icon =  BitmapFactory.decodeResource(res, Class_Images.allFarmIcon);
		selectedFarm = farm;
		TV_farmName.setText(farm.name);
		// The header icon uses Activity_Main's resource, while the bitmap decoded above is kept on
		// the farm object.
		IV_farmIcon.setImageResource(Activity_Main.allFarmIcon);
		
		TV_farmName.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_farmName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { showSelectFarmDialog(); }
		});
		
		// init years
		TV_period_name.setText(res.getString(R.string.all_years));
		TV_period_name.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_period_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { showSelectYearDialog(); }
		});
		
		ImageView IV_back = (ImageView)findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
		
		ImageView IV_add = (ImageView)findViewById(R.id.IV_add);
		IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_add.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { choosePhotoFromGallery(); } });
		
		IV_imageMenu.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_imageMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageInfoDialog(selectedImageInfo);
			}
		});
		
		// init partida
		TV_farm_partida_name.setVisibility(View.GONE);
		TV_farm_partida_name.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_farm_partida_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
			// A selector is only offered when the current farm has more than one partida to choose
			// from.
			if( selectedFarm.farmPartidaList.size() > 1) {
				new ClassSelectorPartida(Activity_Gallery.this, controller, 1, selectedFarm.farmPartidaList, new ClassSelectorPartida.CallbackInterface() {
					
					@Override
					public void onSelect(Class_farm_partida selectedPartida) {
						selectedFarm.selectedPartida = selectedPartida;
						
						// A null partida or an ID of 0 or less counts as no partida, so the label
						// is hidden instead of showing a name.
						if( selectedFarm.selectedPartida != null ) {
							if( selectedFarm.selectedPartida.ID > 0 )
								TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
							else
								TV_farm_partida_name.setVisibility(View.GONE);
						} else
							TV_farm_partida_name.setVisibility(View.GONE);

						setItemsTolist(); // Refresh list...
					}

					@Override
					public void onCancel() { }
				});
			}
			}
		});
		
		TV_period_name.setText(res.getString(R.string.all_years));

		// The images folder is only resolved and created when the storage root is writable;
		// otherwise outputPath keeps its initial value.
		File outPutDir = Environment.getExternalStorageDirectory();
		if (outPutDir.canWrite()) {
			outputPath = outPutDir.getAbsolutePath() + Activity_Main.images_folder;
			
			File path = new File( outputPath );
			if( !path.exists())
				path.mkdirs();
		}
		
		// yearsList must be set before the period label can open showSelectYearDialog, which
		// iterates it without a null check.
		setItemsTolist();
		yearsList = loadImagesYears();
	}

	public void showSelectFarmDialog() {
		new ClassSelectorFarm(this, 1, -1, false, controller, new ClassSelectorFarm.CallbackInterface() {
			
			@Override
			public void onSelect(Class_Farm farm) {
				// Picking the same farm with the same partida returns without a reload; if either
				// partida is null, the code goes on and refreshes.
				if (farm.ID == selectedFarm.ID && (farm.selectedPartida != null & selectedFarm.selectedPartida != null))
					if (farm.selectedPartida.ID == selectedFarm.selectedPartida.ID)
						return;
				selectedFarm = farm;
				IV_farmIcon.setImageBitmap(farm.icon);
				TV_farmName.setText(farm.name);
				TV_period_name.setText(res.getString(R.string.all_years));
				// A farm change also resets the year filter to all years, so the label and
				// selectedYear stay in step.
				selectedYear = -1;
				
				if( selectedFarm.selectedPartida != null ) {
					if( selectedFarm.selectedPartida.ID > 0 ) {
						TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
						TV_farm_partida_name.setVisibility(View.VISIBLE);
					} else
						TV_farm_partida_name.setVisibility(View.GONE);
				} else
					TV_farm_partida_name.setVisibility(View.GONE);
				
				setItemsTolist();
			}
		});
	}

	/**
	 * Linear scan that compares the unboxed values one by one, returning true on the first match.
	 */
	private boolean isYearExist(ArrayList<Integer> years, int year) {
		for (int i = 0; i < years.size(); i++)
			if (year == years.get(i))
				return true;
		return false;
	}

	/**
	 * Reloads the list from the controller and rebuilds the adapter, which also clears the tile
	 * selection to -1; the adapter reads imageInfoList directly, so the list reference must be
	 * replaced before the adapter is set.
	 */
	private void setItemsTolist() {
		imageInfoList.clear();
		imageInfoList = controller.getAllImageInfo(selectedFarm, selectedYear, outputPath);
		// Sorting happens here, so the grid shows newest first whatever order the controller
		// returns.
		Collections.sort(imageInfoList, Date_Comparator);
		imageAdapter = new ImageAdapter(this);
		imageAdapter.setSelectedPosition(-1);
		GV_gallery.setAdapter(imageAdapter);
		
		GV_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectedImageInfo = imageInfoList.get(position);
				// Tapping the tile that is already selected opens the photo; e.g. tapping position
				// 2 selects it, and tapping 2 again opens its file.
				if( position == imageAdapter.getSelectedPosition()) {
					showPhoto((imageInfoList.get(position)).url);
					return;
				} else {
					imageAdapter.setSelectedPosition(position);
					imageAdapter.notifyDataSetChanged();

					// The toolbar shows the tapped image's info text and becomes visible on the
					// first selection.
					TV_imageInfo.setText(selectedImageInfo.info);
					RL_imageToolBar.setVisibility(View.VISIBLE);
				}
			}
		});
		GV_gallery.setNumColumns(3);
	}

	public void showSelectYearDialog() {
		// Builds one menu entry per loaded year and then inserts "all years" with value -1 at
		// index 0, so two loaded years give three entries with the all-years item first.
		ArrayList<Class_textMenuItem> yearsMenuList = new ArrayList<Class_textMenuItem>();
		for (int i = 0; i < yearsList.size(); i++) {
			int year = yearsList.get(i);
			yearsMenuList.add(new Class_textMenuItem("" + year, year));
		}
		yearsMenuList.add(0, new Class_textMenuItem(res.getString(R.string.all_years), -1));

		new ClassSelectorTextMenu(this, yearsMenuList, new ClassSelectorTextMenu.CallbackInterface() {
			@Override
			public void onSelect(int year) {
				// -1 comes only from the all-years entry and restores that label; any other value
				// is shown as the year number.
				if( year == -1 )
					TV_period_name.setText(res.getString(R.string.all_years));
				else
					TV_period_name.setText(""+year);
				selectedYear = year;
				setItemsTolist();
			}
		});
	}
	
	/**
	 * Reads imageInfoList of the enclosing activity directly, so its count and rows follow
	 * whatever list setItemsTolist last assigned; selectedPosition -1 means no tile is marked.
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Activity context;
		private int selectedPosition = -1;
		/**
		 * Fixed tile size in pixels, used for both width and height of every cell.
		 */
		private int dWidth = 270;

		public ImageAdapter(Activity context) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);

			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			int columnWidth = outMetrics.widthPixels / 3;
		}

		public int getCount() { return imageInfoList.size(); }
		/**
		 * Returns the position itself rather than the image record, so callers index imageInfoList
		 * themselves.
		 */
		public Object getItem(int position) { return position; }
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public int getSelectedPosition() { return selectedPosition; }

		public long getItemId(int position) { return position; }

		/**
		 * Reuses recycled rows through the ViewHolder tag and decodes the image file from disk on
		 * every bind; a missing or undecodable file leaves the tile with a null bitmap.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Class_ImageInfo info = imageInfoList.get( position );
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.list_row_image_grid_view, null);
				holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
				holder.IV_imageCheck = (ImageView) convertView.findViewById(R.id.IV_imageCheck);
				holder.TV_frame = (TextView) convertView.findViewById(R.id.TV_frame);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Square layout params are set on every bind, so each tile gets the fixed size whether
			// its view is new or recycled.
			convertView.setLayoutParams(new AbsListView.LayoutParams(dWidth, dWidth));

			String file = outputPath + imageInfoList.get(position).url;

			Bitmap bitmap = loadBitmapFromFile(file);
			holder.IV_image.setImageBitmap(bitmap);

			// The check icon and border are set or cleared on every bind, because a recycled view
			// may still carry the marks of another position.
			if( position == selectedPosition ) {
				holder.IV_imageCheck.setVisibility(View.VISIBLE);
				holder.TV_frame.setBackground(ContextCompat.getDrawable( context, R.drawable.border_frame_view ));
			} else {
				holder.IV_imageCheck.setVisibility(View.GONE);
				holder.TV_frame.setBackground(null);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView IV_image;
			ImageView IV_imageCheck;
			TextView TV_frame;
		}
	}
	
	public void showPhoto(String name) {
		String photoUrl = outputPath + name;
		File file = new  File(photoUrl);
		Uri uri =  Uri .fromFile(file);
		
		if (file.exists()) {
			if (Build.VERSION.SDK_INT >= 24) {
				try {
					Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
					m.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			
			intent.setDataAndType(uri, "image/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				// With no matching viewer installed, the exception is dropped and the tap does
				// nothing.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {}
		}
	}
	
  /** Choose an Image From Gallery.  */
	public void choosePhotoFromGallery() {
		Intent galleryIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media .EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, GALLERY);
	}
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick changes nothing.
	  if( resultCode == 0 )
		  return;
	  if (requestCode == GALLERY) {
		  if( data != null )  {
			Uri uri = data.getData();
			try {
				// Resolves the picked content Uri to a filesystem path through the MediaStore DATA
				// column of the first row.
				Cursor cursor = this.getContentResolver().query(uri,null, null, null, null);
				cursor.moveToFirst();
				File file = new  File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
				cursor.close();
				// The copy keeps the source file name inside the images folder; if that name
				// already exists, the copy is skipped and a toast is shown, but a record is still
				// inserted below.
				String outFile = outputPath + file.getName();
				File out = new  File(outFile);
				if( !out.exists() )
					copyFile(file, out);
				else
					PublicVoids.showToast(this, res.getString(R.string.file_exist));
				
				Class_ImageInfo imageInf = new Class_ImageInfo();
				imageInf.title = out.getName();
				imageInf.url = out.getName();
				// The ID returned by the insert is kept so that later Save and Delete in the
				// dialog target this record.
				imageInf.ID = controller.insertImageInfo(imageInf);
				showImageInfoDialog(imageInf);
				
				// Dialog.show does not block, so the grid reloads at once and already includes the
				// new record behind the dialog.
				setItemsTolist();
			} catch (Exception e) { e.printStackTrace(); }
		}
	  }
  }
  
  /**
   * Decodes at full resolution in ARGB_8888, 4 bytes per pixel, so a 4000×3000 image needs
   * 48,000,000 bytes; a missing file, any other exception or an OutOfMemoryError returns null.
   */
  public static Bitmap loadBitmapFromFile(String p) {
		Bitmap bm = null;
		File file = new File(p);
		if( !file.exists() )
			return null;
		
		BitmapFactory.Options o = null;
		o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try (FileInputStream in = new FileInputStream(file)) {
			bm = BitmapFactory.decodeStream(in, null, o);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(Exception e) {
			return null;
		} catch(OutOfMemoryError e) {
			return null;
		}
		return bm;
	}
  
	@SuppressWarnings("resource")
	private void copyFile(File sourceFile, File destFile) throws IOException {
		if(!sourceFile.exists())
			return;
		
		FileChannel source = new FileInputStream(sourceFile).getChannel();
		FileChannel destination = null;
		try {
			destination = new FileOutputStream(destFile).getChannel();
			if (destination != null && source != null)
				destination.transferFrom(source, 0, source.size());
		} finally {
			if (source != null)
				source.close();
			if (destination != null)
				destination.close();
		}
	}
	
	/**
	 * Edits one image record; farm, partida and text changes stay in memory and the fields until
	 * Save writes them, while Delete removes the record through the controller.
	 */
	private void showImageInfoDialog(final Class_ImageInfo image) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery_image_info);

		final TextView TV_farm = (TextView) dialog.findViewById(R.id.TV_farm);
		final EditText ET_info = (EditText) dialog.findViewById(R.id.ET_info);
		final TextView folderView = (TextView) dialog.findViewById(R.id.TV_folder);
		final ImageView IV_farmIcon= (ImageView) dialog.findViewById(R.id.IV_farmIcon);
		final ImageView IV_image= (ImageView) dialog.findViewById(R.id.IV_image);
		final TextView TV_partida = (TextView) dialog.findViewById(R.id.TV_partida);
		
		// A null image returns before the dialog is shown, after the views have been looked up.
		if (image == null) return;
		
		Bitmap bitmap = loadBitmapFromFile( outputPath + image.url );
		IV_image.setImageBitmap(bitmap);
		// Starts from the stored farm ID and is overwritten with the loaded farm's ID when that
		// farm exists.
		imageFarmID =  image.farmID;
		folderView.setText( Activity_Main.images_folder + image.url);
		ET_info.setText(image.info);
		
		selectedFarmOfDialog = controller.getOneFarm( image.farmID );
		if( selectedFarmOfDialog != null ) {
			TV_farm.setText(selectedFarmOfDialog.name);
			IV_farmIcon.setImageBitmap(selectedFarmOfDialog.icon);
			imageFarmID = selectedFarmOfDialog.ID;
			// Marks the partida matching the image's stored farmPartida on the loaded farm.
			selectedFarmOfDialog.selectedPartida = selectedFarmOfDialog.getPartida(image.farmPartida);
		} else
			selectedFarmOfDialog = controller.getFirstFarm();
		
		//  Partida
		if( selectedFarmOfDialog != null ) {
			if( selectedFarmOfDialog.selectedPartida != null ) 
				TV_partida.setText(selectedFarmOfDialog.selectedPartida.name);
			else
				TV_partida.setVisibility(View.GONE);
		} else
			TV_partida.setVisibility(View.GONE);
		TV_partida.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_partida.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers the partidas of the farm currently chosen in the dialog; the grid reloads
				// after a pick even though the image is not saved until Save.
				new ClassSelectorPartida(Activity_Gallery.this, controller, 1, selectedFarmOfDialog.farmPartidaList, new ClassSelectorPartida.CallbackInterface() {
					
					@Override
					public void onSelect(Class_farm_partida selectedPartida) {
						selectedFarmOfDialog.selectedPartida = selectedPartida;
						
						if( selectedFarmOfDialog.selectedPartida != null && selectedPartida.ID > 0 ) {
							TV_partida.setText(selectedFarmOfDialog.selectedPartida.name);
							TV_partida.setVisibility(View.VISIBLE);
						} else
							TV_partida.setVisibility(View.GONE);

						setItemsTolist();
					}

					@Override
					public void onCancel() { }
				});
			}
		});
		
		ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });
		
		ImageView IV_save = (ImageView)dialog.findViewById(R.id.IV_save);
		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save copies the chosen farm ID, the partida ID (0 when none is chosen) and the
				// edited text into the image, persists it, updates the toolbar text and reloads
				// the grid.
				image.farmID =  imageFarmID;
				image.farmPartida = 0;
				if( selectedFarmOfDialog != null) {
					if (selectedFarmOfDialog.selectedPartida != null)
						image.farmPartida = selectedFarmOfDialog.selectedPartida.ID;
				}
				
				image.info = ET_info.getText().toString();
				controller.updateImageInfo( image );
				dialog.dismiss();

				TV_imageInfo.setText(image.info);
				setItemsTolist();
			}
		});
		
		ImageView IV_del = (ImageView)dialog.findViewById(R.id.IV_del);
		IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ClassSelectorYesNo(Activity_Gallery.this, res.getString(R.string.load_save_delete_intro) + " " + image.url, 
						new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
					@Override
					public void onSelect(int id) {
						// Only the OK answer deletes; the record is removed by ID, the dialog
						// closes and the grid reloads.
						if (id == ClassSelectorYesNo.ID_OK) {
							Toast.makeText(Activity_Gallery.this, res.getString(R.string.CustomerCategoryForm_toast_delete_delete_toast), Toast.LENGTH_LONG).show();
							controller.deleteImageInfo(image.ID);
							dialog.dismiss();
							setItemsTolist();
						}
					}
				});
			}
		});
		
		TV_farm.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_farm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing a farm here only changes the dialog's own farm and imageFarmID; the
				// grid filter in selectedFarm is left as it is.
				new ClassSelectorFarm(Activity_Gallery.this, 1, -1, false, controller, new ClassSelectorFarm.CallbackInterface() {
					@Override
					public void onSelect(Class_Farm farm) {
						selectedFarmOfDialog = farm;
						imageFarmID = selectedFarmOfDialog.ID;
						IV_farmIcon.setImageBitmap(farm.icon);
						TV_farm.setText(farm.name);
						
						if( selectedFarmOfDialog.selectedPartida != null ) {
							selectedFarmOfDialog.selectedPartida.ID = farm.selectedPartida.ID;
							if( selectedFarmOfDialog.selectedPartida.ID > 0 ) {
								TV_partida.setText(selectedFarmOfDialog.selectedPartida.name);
								TV_partida.setVisibility(View.VISIBLE);
							} else
								TV_partida.setVisibility(View.GONE);
						} else
							TV_partida.setVisibility(View.GONE);
					}
				});
			}
		});

		IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_image.setOnClickListener(new View.OnClickListener() {
			// Tapping the preview opens the full file in an external viewer, the same as a second
			// tap in the grid.
			@Override public void onClick(View v) { showPhoto(image.url); }
		});
		
		dialog.show();
	}
	
	/** Collects the distinct years in which the files of the images folder were modified. */
	private ArrayList<Integer> loadImagesYears() {
		ArrayList<Integer> yearList = new ArrayList<Integer>();
		File folder = null;
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + Activity_Main.images_folder;
			folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
				PublicVoids.showToast(this, res.getString(R.string.info__images_folder_created));
			}

			Calendar cal = Calendar.getInstance();

			if (folder.isDirectory()) {
				File[] files = folder.listFiles();
				for (int i = 0; i < files.length; i++) {
					// Years come from file modification times, not from the stored image records,
					// so they may differ from the dates the grid filters on.
					cal.setTimeInMillis(files[i].lastModified());
					int year = cal.get(Calendar.YEAR);
					boolean add = true;
					for (int j = 0; j < yearList.size(); j++)
						if (yearList.get(j) == year) {
							add = false;
							break;
						}

					if (add) yearList.add(year);
				}
			}

		} catch (Exception e) { }
		return yearList;
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The app language is applied again after a configuration change, since this activity
		// handles that change itself.
		Class_Language.initLanguage(this); 
	}
}

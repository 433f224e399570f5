/*
 * Shows thumbnails of image files named in a list, loading each one from a folder on external
 * storage on every getView call. Unless isLocked is set, each row's delete icon opens a yes/no
 * prompt; on confirmation the file is removed from disk and the filename is passed to callBack.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapter_miniGallery extends BaseAdapter {

    private ArrayList<String> listData;
    /**
     * When true, getView hides each bound row's delete icon and attaches no delete handler.
     */
    public boolean isLocked = false;
    private LayoutInflater layoutInflater;
    private Context context;
    Resources res;
    /**
     * Told the filename after a confirmed delete; may stay null, in which case nothing is
     * notified.
     */
    public DeleteCallbackInterface callBack = null;

    public interface DeleteCallbackInterface {
        void onDelete(String image_filename);
    }

    public ListAdapter_miniGallery(Context aContext, ArrayList<String> listData) {
        this.listData = listData;
        context = aContext;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
        res = context.getResources();

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView IV_image;
        ImageView IV_del;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final String filename = listData.get(position);
        // The path is the external storage root joined directly with Activity_Main.images_folder
        // and the filename, with no separator added here, so the folder string supplies any
        // slashes.
        final String imagePath = Environment.getExternalStorageDirectory() + Activity_Main.images_folder + filename;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_gallery_mini, null);
            holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Decoding runs on each bind; a missing or undecodable file clears the image so a recycled
        // row does not keep its previous picture.
        Bitmap bmp = PublicVoids.loadBitmapFromFile(imagePath);
        if (bmp != null) {
            holder.IV_image.setImageBitmap(bmp);
        } else {
            holder.IV_image.setImageDrawable(null);
        }

        if (isLocked) {
            holder.IV_del.setVisibility(View.INVISIBLE);
        } else {
            holder.IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // A new listener replaces any left by the row's previous binding, so the captured path
            // matches the current entry.
            holder.IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    new ClassSelectorYesNo(context, res.getString(R.string.delete_photo), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        public void onSelect(int whichbutton) {

                            if (whichbutton == ClassSelectorYesNo.ID_OK) {
                                PublicVoids.showToast(context, imagePath);
                                File file = new File(imagePath);
                                try {
                                    if (file.exists()) {
                                        // The result of delete() is not checked and callBack still
                                        // gets the name; the adapter's own list is left unchanged,
                                        // so removing the entry and refreshing are up to the
                                        // receiver.
                                        file.delete();

                                    }
                                    if (callBack != null) {
                                        callBack.onDelete(filename);
                                    }
                                } catch (Exception e) {
                                    PublicVoids.showToast(context, "Can't delete file");
                                }
                            }

                        }

                    });

                }
            });
        }




        return convertView;
    }

}

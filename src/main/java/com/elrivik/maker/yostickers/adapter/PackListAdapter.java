/*
 * Binds a list of StickerPack entries to RecyclerView rows. Each row shows the pack name, the app
 * name as publisher, a folder size, a tray image and up to three sticker previews. For each row it
 * finds a folder named by the pack identifier under the app folder on external storage. It decodes
 * that folder's images with BitmapFactory and sums its file sizes through getFolderSize and
 * formatFileSize. Taps on a row and on its delete icon are passed, with the row position, to the
 * CustomItemClickListener given to the constructor.
 */
package com.elrivik.maker.yostickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivik.maker.yostickers.R;
import com.elrivik.maker.yostickers.custom.CustomTextView;
import com.elrivik.maker.yostickers.listener.CustomItemClickListener;
import com.elrivik.maker.yostickers.model.StickerPack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class PackListAdapter extends RecyclerView.Adapter<PackListAdapter.MyViewHolder> {

    /**
     * Read by getItemCount and onBindViewHolder, and replaced by setStickerPackList.
     */
    private List<StickerPack> stickerPacks;
    /**
     * Read inside the holder's click handlers at click time, so each handler uses whatever
     * listener the adapter holds at that moment.
     */
    CustomItemClickListener listener;
    Context mContext;


    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public CustomTextView titleView;
        public CustomTextView filesizeView;
        public CustomTextView sticker_pack_publiser;
        public ImageView iv_2;
        public CircleImageView iv_tray;
        public ImageView iv_1;
        public ImageView iv_3;
        public ImageView iv_delete;

        /**
         * Looks up each child view once, so binding need not search the layout again. It wires two
         * click handlers: the delete icon reports onItemDelete and the whole row reports
         * onItemClick. Both pass getLayoutPosition, the position as currently laid out.
         */
        public MyViewHolder(final View itemView) {
            super(itemView);
            container = itemView;
            titleView = itemView.findViewById(R.id.sticker_pack_title);
            filesizeView = itemView.findViewById(R.id.sticker_pack_filesize);
            sticker_pack_publiser = itemView.findViewById(R.id.sticker_pack_publiser);
            iv_1 = itemView.findViewById(R.id.iv_1);
            iv_2 = itemView.findViewById(R.id.iv_2);
            iv_3 = itemView.findViewById(R.id.iv_3);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_tray = itemView.findViewById(R.id.iv_tray);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemDelete(v, getLayoutPosition());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }



    /**
     * Divides by 1024 at each step, picks the largest unit whose value is strictly above 1, and
     * prints it with two decimals. For 1536 bytes the KB value is 1.5, so the result is "1.50 KB".
     * For exactly 1024 bytes the KB value is 1.0, which is not above 1, so it falls through to
     * "1024.00 Bytes".
     */
    public static String formatFileSize(long fileSize) {
        double fileSize_in_KB = (double) fileSize / 1024;
        double fileSize_in_MB = fileSize_in_KB / 1024;
        double fileSize_in_GB = fileSize_in_MB / 1024;
        double fileSize_in_TB = fileSize_in_GB / 1024;

        DecimalFormat kbFormat = new DecimalFormat("0.00");

        if (fileSize_in_TB > 1) return kbFormat.format(fileSize_in_TB).concat(" TB");
        else if (fileSize_in_GB > 1) return kbFormat.format(fileSize_in_GB).concat(" GB");
        else if (fileSize_in_MB > 1) return kbFormat.format(fileSize_in_MB).concat(" MB");
        else if (fileSize_in_KB > 1) return kbFormat.format(fileSize_in_KB).concat(" KB");
        else return kbFormat.format((double) fileSize).concat(" Bytes");
    }


    /**
     * Sums the lengths of all files under the folder and recurses into each subdirectory, so the
     * total covers nested files at any depth.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        for (File file : f.listFiles()) {
            size += file.isFile() ? file.length() : getFolderSize(file);
        }
        return size;
    }

    public PackListAdapter(Context mContext, List<StickerPack> stickerPacks, CustomItemClickListener listener) {
        this.stickerPacks = stickerPacks;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.packs_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.sticker_pack_publiser.setText(mContext.getString(R.string.app_name));

        StickerPack stickerPack = stickerPacks.get(position);
        holder.filesizeView.setText(stickerPack.licenseAgreementWebsite);
        holder.titleView.setText(stickerPack.name);
        // Mark which of the three preview slots received a sticker image. Slots still false are
        // reset to the launcher icon at the end, so a recycled row shows no stale preview.
        boolean isSticker1 = false, isSticker2 = false, isSticker3 = false;

        // The pack folder is the external storage root joined with the app_folder string, with the
        // pack identifier as the child name.
        File f = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder), stickerPack.identifier);
        if (f.exists()) {
            // A recycled row may hold another pack's tray until a tray file below replaces it.
            holder.iv_tray.setImageResource(R.mipmap.ic_launcher);

            File[] files = f.listFiles();
            // A pack folder holding a single file is cleared
            if (files.length == 1 && files[0].getAbsolutePath().contains("tray")) {
                files[0].delete();
                holder.iv_tray.setImageResource(R.mipmap.ic_launcher);
            } else if (files.length == 1) {
                files[0].delete();
            }


            // The array still lists any file deleted above, and the exists checks skip it. Files
            // whose path contains "tray" set the tray image, each later one replacing the earlier.
            // Other files fill iv_1, iv_2 and iv_3 in listing order, and any beyond the third are
            // ignored.
            for (int i = 0; i < files.length; i++) {
                if (files[i].getAbsolutePath().contains("tray")) {
                    if (files[i].exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(files[i].getPath());
                        holder.iv_tray.setImageBitmap(myBitmap);
                    }
                } else {
                    if (files[i].exists() && !isSticker1) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(files[i].getPath());
                        holder.iv_1.setImageBitmap(myBitmap);
                        isSticker1 = true;
                    } else if (files[i].exists() && !isSticker2) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(files[i].getPath());
                        holder.iv_2.setImageBitmap(myBitmap);
                        isSticker2 = true;
                    } else if (files[i].exists() && !isSticker3) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(files[i].getPath());
                        holder.iv_3.setImageBitmap(myBitmap);
                        isSticker3 = true;
                    }

                }

            }
            // Size is taken after the deletion above, so a folder that held one file reports "0.00
            // Bytes".
            long size = getFolderSize(f);
            holder.filesizeView.setText(formatFileSize(size));

        } else {
            holder.iv_tray.setImageResource(R.mipmap.ic_launcher);
            holder.filesizeView.setText("0KB");
        }

        if (!isSticker1) holder.iv_1.setImageResource(R.mipmap.ic_launcher);
        if (!isSticker2) holder.iv_2.setImageResource(R.mipmap.ic_launcher);
        if (!isSticker3) holder.iv_3.setImageResource(R.mipmap.ic_launcher);

    }


    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }


    /**
     * Swaps in the new list without notifying the RecyclerView, so rows refresh only after the
     * caller calls a notify method.
     */
    public void setStickerPackList(List<StickerPack> stickerPackList) {
        this.stickerPacks = stickerPackList;
    }
}

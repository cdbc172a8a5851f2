/*
 * Shows color swatches, setting each row's background from a color string in the list, and tracks
 * one selected row. selectedPos is shared by binding and the holders' click handler and decides
 * which row shows its border. A click moves the selection, rebinds the old and new rows, then
 * reports the clicked position to the listener.
 */
package com.elrivik.maker.yostickers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivik.maker.yostickers.R;
import com.elrivik.maker.yostickers.custom.CustomTextView;
import com.elrivik.maker.yostickers.listener.BackgroundViewClickListenerSticker;

import java.util.ArrayList;

public class SkinColorAdapter extends RecyclerView.Adapter<SkinColorAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first swatch shows as selected before any click.
     */
    public int selectedPos = 0;
    ArrayList<String> skinColorList;
    private BackgroundViewClickListenerSticker photoViewClickListener;

    public SkinColorAdapter(Context context, ArrayList<String> skinColorList, BackgroundViewClickListenerSticker photoViewClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.photoViewClickListener = photoViewClickListener;
        this.skinColorList = skinColorList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_my_skin_color_application_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.selectedBorder.setVisibility(position == selectedPos ? View.VISIBLE : View.GONE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        holder.ivMyAppIcons.setBackgroundColor(Color.parseColor(skinColorList.get(position)));

    }

    @Override
    public int getItemCount() {
        return skinColorList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivMyAppIcons;
        CustomTextView selectedBorder;
        public ViewHolder(View itemView) {
            super(itemView);
            ivMyAppIcons = itemView.findViewById(R.id.ivMyAppIcons);
            selectedBorder = itemView.findViewById(R.id.selectedBorder);
            itemView.setOnClickListener(this);
        }

        /**
         * Both rows must be rebound: the old one hides its border and the new one shows it.
         * Notifying only the new row would leave two borders visible.
         */
        @Override
        public void onClick(View view) {
            int previousItem = selectedPos;
            selectedPos = getAdapterPosition();
            // Updates previously clicked background
            notifyItemChanged(previousItem);
            // Updates newly clicked background
            notifyItemChanged(selectedPos);
            photoViewClickListener.onPhotoClick(getAdapterPosition());
        }
    }
}

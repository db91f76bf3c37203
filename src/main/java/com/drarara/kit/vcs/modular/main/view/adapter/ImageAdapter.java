/*
 * Keeps its own copy of the picked photos and sizes the grid from that copy. Each holder stores,
 * at bind time, the value it reports on a click, so a click needs no lookup back into the list.
 * The add cell sits at the position equal to the photo count, which exists only while the count is
 * below maxImgCount.
 */
package com.drarara.kit.vcs.modular.main.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.utils.PublicConstant;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of the recording page: the picked photos, followed by an "add" cell while fewer than
 * maxImgCount are picked. A click reports the photo's position, or PublicConstant.IMAGE_ITEM_ADD
 * for the add cell.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final Activity mContext;
    private final int maxImgCount;
    /**
     * Replaced as a whole by setImages. The constructor overwrites this starting empty list at
     * once.
     */
    private List<ImageItem> images = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public ImageAdapter(Activity context, List<ImageItem> images, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        // Goes through setImages, so the grid starts from a copy; a null list throws
        // NullPointerException from the ArrayList copy constructor.
        setImages(images);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a copy of images, so later changes to the caller's list need another call.
     */
    public void setImages(List<ImageItem> images) {
        this.images = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // Callers get a copy, so editing it leaves the grid unchanged until they pass it back
        // through setImages.
        return new ArrayList<>(images);
    }

    @Override
    public int getItemCount() {
        // With maxImgCount 9: 3 photos give 4 cells (3 photos plus add), and 9 photos give 9 cells
        // with no add cell.
        return images.size() < maxImgCount ? images.size() + 1 : images.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_vcs_kit_drarara, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView ivImg;
        private final TextView tvAdd;
        /**
         * Written on every bind, so a recycled holder reports the cell it shows now, not the one
         * it showed before.
         */
        private int clickPosition;

        ImageViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvAdd = itemView.findViewById(R.id.tv_add);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            // Only true for the extra cell, since getItemCount adds a cell beyond the photos only
            // while fewer than maxImgCount are picked.
            if (position == images.size()) {
                clickPosition = PublicConstant.IMAGE_ITEM_ADD;
                tvAdd.setVisibility(View.VISIBLE);
                // Clears any photo left in the recycled view, so the add cell never shows an old
                // picture.
                ivImg.setImageDrawable(null);
            } else {
                clickPosition = position;
                tvAdd.setVisibility(View.GONE);
                // Loads the photo from its uri through the image loader set on the ImagePicker
                // singleton.
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, images.get(position).uri, ivImg, 0, 0);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}

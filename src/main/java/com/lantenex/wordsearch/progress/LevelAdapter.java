/*
 * Shows a list of LevelItem entries in a RecyclerView. onCreateViewHolder inflates the same row
 * layout for every position, and onBindViewHolder copies an item's texts, icon and background into
 * that row's views. The adapter only reads the list; after a change, the caller has to notify the
 * adapter before rows refresh.
 */
package com.lantenex.wordsearch.progress;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantenex.wordsearch.R;

import java.util.List;

/**
 * Create a RecyclerView adapter to show the progress Items/Details
 */

public class LevelAdapter extends RecyclerView.Adapter {

        /**
         * Holds the caller's list itself, so later changes to it show up in getItemCount() and bindItem.
         */
        private List<LevelItem> levels;

        public LevelAdapter(List<LevelItem> levels) {
            this.levels = levels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is passed on but not used, so every row shares one layout.
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because inflateItemView is where this adapter creates its holders.
            bindItem((LevelViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return levels.size();
        }

        /**
         * These field initializers run after super(view) has set itemView, so each lookup searches
         * the inflated row. An id missing from the layout leaves its field null.
         */
        public class LevelViewHolder extends RecyclerView.ViewHolder {
            public TextView levelText = itemView
                    .findViewById(R.id.recycle_textview_level);
            public TextView scoreText = itemView
                    .findViewById(R.id.recycle_texview_score);
            public RelativeLayout itemLayout = itemView.findViewById(R.id.recycle_relativeLayout);
            public TextView missingScoreText = itemView.findViewById(R.id.recycle_texview_missingScore);
            public ImageView iconImage = itemView.findViewById(R.id.recycle_imageView);

            public LevelViewHolder(View view) {
                super(view);
            }
        }

        public LevelViewHolder inflateItemView(ViewGroup parent, int type) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view; RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view, parent, false);
            return new LevelViewHolder(itemView);
        }

        public void bindItem(LevelViewHolder holder, int position) {
            LevelItem item = levels.get(position);
            holder.levelText.setText(item.getLevelText());
            // getScore already returns a String, so String.valueOf passes it through and only
            // changes a null score into the text "null".
            holder.scoreText.setText(String.valueOf(item.getScore()));
            holder.missingScoreText.setText(item.getMissingScoreText());
            holder.iconImage.setImageResource(item.getImageResId());

            // Setting a background for the recycler view's item
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemLayout.setBackgroundDrawable(item.getBackground());
            } else {
                holder.itemLayout.setBackground(item.getBackground());
            }
        }
    }

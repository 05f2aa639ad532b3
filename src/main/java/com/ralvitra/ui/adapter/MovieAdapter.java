/*
 * Binds a list of Movie objects into a RecyclerView grid, inflating one i_movie layout per item
 * and sizing each cell from a width the caller supplies. The adapter keeps the list instance
 * passed to its constructor, so the caller changes that list and then calls notifyDataSetChanged.
 * Each ViewHolder remembers the movie it last displayed. A tap on its root frame goes through the
 * adapter's IOnItemClick listener, which can then call startMovieAct to open MovieAct with that
 * movie as JSON.
 */
package com.ralvitra.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvitra.Const;
import com.ralvitra.R;
import com.ralvitra.entity.Movie;
import com.ralvitra.helper.MovieHelper;
import com.ralvitra.ui.act.MovieAct;
import com.ralvitra.util.entity.Config;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for the movie grid.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder>
{
    private ArrayList<Movie> mMovies = new ArrayList<>();
    private Context mCtx;
    /**
     * Cell width in pixels, used for every bound item; updateView derives the cell height from it.
     */
    private int mItemW;
    /**
     * Optional listener; while it is null, taps on items do nothing.
     */
    private IOnItemClick mOnItemClick;

    public MovieAdapter(Context ctx, ArrayList<Movie> movies, int itemW)
    {
        mCtx = ctx;
        mMovies = movies;
        mItemW = itemW;
    }

    /**
     * Affects only items bound afterwards, so callers follow it with notifyDataSetChanged, as
     * MovieFrg.onConfigurationChanged does.
     */
    public void setItemW(int itemW) {
        mItemW = itemW;
    }

    public void setOnItemClick(IOnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(mCtx).inflate(R.layout.i_movie, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        holder.updateView(mMovies.get(pos));
    }

    @Override
    public int getItemCount() {
        return mMovies.size();
    }

    /**
     * Each holder gets its own listener that captures it, so the callback receives the holder that
     * was tapped. mOnItemClick is read at tap time, so a listener set after holders exist is still
     * used.
     */
    private View.OnClickListener newOnItemClick(final ViewHolder holder)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mOnItemClick != null)
                    mOnItemClick.onItemClicked(v, holder);
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private FrameLayout mParent;
        private ImageView mCoverImg;
        private TextView mTitleTxt;
        private TextView mGenreTxt;
        private TextView mRuntimeTxt;
        private TextView mQualityTxt;

        private Movie mMovie;

        private ViewHolder(View v)
        {
            super(v);
            mParent = v.findViewById(R.id.i_movie);
            mParent.setOnClickListener(newOnItemClick(this));
            mCoverImg = v.findViewById(R.id.i_movie_img_cover);
            mTitleTxt = v.findViewById(R.id.i_movie_txt_title);
            mGenreTxt = v.findViewById(R.id.i_movie_txt_genre);
            mRuntimeTxt = v.findViewById(R.id.i_movie_txt_runtime);
            mQualityTxt = v.findViewById(R.id.i_movie_txt_quality);
        }

        /**
         * Uses the movie stored by the last updateView call; a null context makes this do nothing.
         */
        public void startMovieAct(Context ctx)
        {
            if (ctx != null)
            {
                Intent intent = new Intent(ctx, MovieAct.class);
                // The movie reaches MovieAct as a Gson JSON string under Const.EXTRA_MOVIE, not as
                // a Parcelable.
                intent.putExtra(Const.EXTRA_MOVIE, new Gson().toJson(mMovie));
                ctx.startActivity(intent);
            }
        }

        private void updateView(Movie movie)
        {
            mMovie = movie;

            // Cover height follows a fixed aspect ratio of the item width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mItemW, (int) Math.round(mItemW * 1.47));
            mParent.setLayoutParams(params);

            // The cover is loaded through Picasso only while Config's isValidated flag is set.
            if (Config.getInstance().isValidated)
                Picasso.with(mCtx).load(mMovie.coverUrl).into(mCoverImg);

            mTitleTxt.setText(MovieHelper.getString(mCtx, mMovie.title));
            mGenreTxt.setText(MovieHelper.getString(mCtx, mMovie.getGenreNames()));
            mRuntimeTxt.setText(MovieHelper.getRuntime(mCtx, mMovie.runtime));
            mQualityTxt.setText(MovieHelper.getString(mCtx, mMovie.quality));
        }
    }

    /**
     * The callback receives both the tapped view and its holder, so the listener can call
     * holder.startMovieAct.
     */
    public interface IOnItemClick {
        void onItemClicked(View v, ViewHolder holder);
    }
}

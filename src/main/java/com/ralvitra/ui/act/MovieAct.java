/*
 * Shows one movie's details and lets the user open its backup or live player. The movie arrives as
 * JSON in the EXTRA_MOVIE extra, and creation fills the views from it. If PoliceUtil.isInnocent
 * allows, a background fetch by the movie's url then refreshes the year, the view count and both
 * players, styles the player buttons and prefetches a player url in the Custom Tabs session. A
 * button tap passes the opening step to AdUtil.show along with mInterstitial, and that step opens
 * the player url in a Custom Tab or through CustomTabFallback, depending on Api flags. onStart and
 * onStop bind and unbind the Custom Tabs service.
 */
package com.ralvitra.ui.act;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvitra.Const;
import com.ralvitra.R;
import com.ralvitra.entity.Api;
import com.ralvitra.entity.Movie;
import com.ralvitra.entity.Player;
import com.ralvitra.entity.Response;
import com.ralvitra.helper.CustomTabFallback;
import com.ralvitra.helper.CustomTabHelper;
import com.ralvitra.helper.MovieHelper;
import com.ralvitra.helper.WsHelper;
import com.ralvitra.util.AdUtil;
import com.ralvitra.util.ConnUtil;
import com.ralvitra.util.ConstUtil;
import com.ralvitra.util.InfoUtil;
import com.ralvitra.util.LogUtil;
import com.ralvitra.util.PoliceUtil;
import com.ralvitra.util.UiUtil;
import com.ralvitra.util.entity.Config;
import com.ralvitra.ws.Ws;
import com.squareup.picasso.Picasso;

public class MovieAct extends Act implements View.OnClickListener, CustomTabHelper.IConnectionCallback {
  private static final Class CL = MovieAct.class;
  private CustomTabHelper mCustomTabHelper;
  private Movie mMovie;
  private ProgressBar mProg;
  private TextView mYearTxt, mViewTxt;
  private LinearLayout mPlayerParent;
  private Button mBackupPlayerBtn, mLivePlayerBtn;

  @SuppressWarnings("ConstantConditions")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.act_movie);
    mCoord = findViewById(R.id.act_movie);
    super.onCreate(savedInstanceState);
    String movieJson = getIntent().getStringExtra(Const.EXTRA_MOVIE);
    // An empty extra or a null Gson result leaves the screen through onBackPressed and returns
    // before any other field is set.
    if (TextUtils.isEmpty(movieJson)) {
      onBackPressed();
      return;
    }
    mMovie = new Gson().fromJson(movieJson, Movie.class);
    if (mMovie == null) {
      onBackPressed();
      return;
    }
    Toolbar tb = findViewById(R.id.act_movie_tb);
    tb.setTitle(mMovie.title);
    tb.setNavigationIcon(R.drawable.ic_tb_nav_24dp);
    tb.setNavigationOnClickListener(mOnNavigate);
    // The cover image is loaded only when the config is validated. Otherwise the image view keeps
    // what the layout gives it.
    if (Config.getInstance().isValidated)
      Picasso.with(this).load(mMovie.coverUrl).into((ImageView) findViewById(R.id.act_movie_img_cover));
    ((TextView) findViewById(R.id.act_movie_txt_title)).setText(MovieHelper.getString(this, mMovie.title));
    mYearTxt = findViewById(R.id.act_movie_txt_year);
    mYearTxt.setText(MovieHelper.getString(this, mMovie.year));
    ((TextView) findViewById(R.id.act_movie_txt_genre)).setText(MovieHelper.getString(this, mMovie.getGenreNames()));
    ((TextView) findViewById(R.id.act_movie_txt_country)).setText(MovieHelper.getString(this, mMovie.getCountryNames()));
    ((TextView) findViewById(R.id.act_movie_txt_rating)).setText(MovieHelper.getRating(this, mMovie.rating));
    mViewTxt = findViewById(R.id.act_movie_txt_view);
    mViewTxt.setText(MovieHelper.getString(this, mMovie.view));
    ((TextView) findViewById(R.id.act_movie_txt_quality)).setText(MovieHelper.getString(this, mMovie.quality));
    ((TextView) findViewById(R.id.act_movie_txt_runtime)).setText(MovieHelper.getRuntime(this, mMovie.runtime));
    TextView descriptionText = findViewById(R.id.act_movie_txt_description);
    // An empty description hides its text view rather than showing a placeholder.
    if (!TextUtils.isEmpty(mMovie.description))
      descriptionText.setText(MovieHelper.getString(this, mMovie.description));
    else
      descriptionText.setVisibility(View.GONE);
    mProg = findViewById(R.id.act_movie_prog);
    UiUtil.color(mProg.getIndeterminateDrawable(), getResources().getColor(R.color.o_txt_light_1));
    // The progress bar and the player panel start hidden, and the fetch task shows and hides them.
    mProg.setVisibility(View.GONE);
    mPlayerParent = findViewById(R.id.act_movie_player_parent);
    mPlayerParent.setVisibility(View.GONE);
    mBackupPlayerBtn = findViewById(R.id.act_movie_btn_backup_player);
    mLivePlayerBtn = findViewById(R.id.act_movie_btn_live_player);
    mBackupPlayerBtn.setOnClickListener(this);
    mLivePlayerBtn.setOnClickListener(this);
    // The callback only logs connects and disconnects. The session this helper holds is what play
    // and the prefetch use.
    mCustomTabHelper = new CustomTabHelper();
    mCustomTabHelper.setConnectionCallback(this);
    // Without this fetch the players stay hidden. onRequestPermissionsResult starts the fetch
    // later if the GET_ACCOUNTS request comes back granted.
    if (PoliceUtil.isInnocent(this)) executeMovieByUrlAsyncTask();
  }

  @Override
  protected void onStart() {
    super.onStart();
    mCustomTabHelper.bindCustomTabsService(this);
  }

  @Override
  protected void onStop() {
    // Unbinds before super.onStop, the reverse of the order used in onStart.
    mCustomTabHelper.unbindCustomTabsService(this);
    super.onStop();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only the first grant result is checked, and an empty array, as when a request is cancelled,
    // counts as denied.
    boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    switch (requestCode) {
      case ConstUtil.REQ_CODE_GET_ACCOUNTS:
        if (isGranted) executeMovieByUrlAsyncTask();
        break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.act_movie_btn_backup_player:
        // The players are read from mMovie, whose player fields the fetch task may have replaced.
        play(mMovie.backupPlayer);
        break;
      case R.id.act_movie_btn_live_player:
        play(mMovie.livePlayer);
        break;
    }
  }

  @Override
  public void onCustomTabsConnected() {
    LogUtil.d(CL, "CustomTabs connected");
  }

  @Override
  public void onCustomTabsDisconnected() {
    LogUtil.d(CL, "CustomTabs disconnected");
  }

  private View.OnClickListener mOnNavigate = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      onBackPressed();
    }
  };

  private void play(final Player player) {
    // A missing player or an empty url only shows a feedback message, and no ad is shown.
    if (player == null || TextUtils.isEmpty(player.url))
      InfoUtil.feedback(this, mCoord, getString(R.string.act_movie_watch_with_another));
    else
      AdUtil.show(this, mInterstitial, new Runnable() {
        @Override
        public void run() {
          String url = player.url;
          // When isHackPlayer is set, the url is rewritten by WsHelper.newHackPlayerUrl before it
          // is opened.
          if (Api.getInstance().isHackPlayer) url = WsHelper.newHackPlayerUrl(url);
          LogUtil.d(CL, "url " + url);
          CustomTabFallback fallback = new CustomTabFallback();
          // isPlayInApp chooses a styled Custom Tab tied to the bound session, with the fallback
          // for when no tab can open. Otherwise the fallback opens the uri directly.
          if (Api.getInstance().isPlayInApp) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(mCustomTabHelper.getSession());
            CustomTabsIntent intent = CustomTabHelper.style(MovieAct.this, builder).build();
            CustomTabHelper.openCustomTab(MovieAct.this, intent, Uri.parse(url), fallback);
          } else {
            fallback.openUri(MovieAct.this, Uri.parse(url));
          }
        }
      });
  }

  @SuppressLint("StaticFieldLeak")
  private void executeMovieByUrlAsyncTask() {
    // No task starts without a connection, and ConnUtil.hasInternet receives mCoord.
    if (ConnUtil.hasInternet(this, mCoord))
      new AsyncTask<Void, Void, Void>() {
        Response res;

        @Override
        protected void onPreExecute() {
          mProg.setVisibility(View.VISIBLE);
          mPlayerParent.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
          // With no movie or an empty url, res stays null and onPostExecute only hides the
          // progress bar.
          if (mMovie != null && !mMovie.url.isEmpty()) res = Ws.fetchMovieByUrl(mMovie.url);
          return null;
        }

        @Override
        protected void onPostExecute(Void result) {
          mProg.setVisibility(View.GONE);
          if (res != null && res.movie != null) {
            // Only the year, the view count and the two players come from the fetched movie. The
            // title, description and other fields keep their values from the intent JSON.
            Movie newMovie = res.movie;
            mMovie.year = newMovie.year;
            mMovie.view = newMovie.view;
            mMovie.backupPlayer = newMovie.backupPlayer;
            mMovie.livePlayer = newMovie.livePlayer;
            mYearTxt.setText(MovieHelper.getString(MovieAct.this, mMovie.year));
            mViewTxt.setText(MovieHelper.getString(MovieAct.this, mMovie.view));
            style(mBackupPlayerBtn, mMovie.backupPlayer);
            style(mLivePlayerBtn, mMovie.livePlayer);
            // The player panel appears only when the config is validated, even when players were
            // fetched.
            if (Config.getInstance().isValidated) mPlayerParent.setVisibility(View.VISIBLE);
            // Prefetches the live player url if it has one, or else the backup url, so a later tap
            // can open faster.
            if (mMovie.livePlayer != null && !TextUtils.isEmpty(mMovie.livePlayer.url))
              mCustomTabHelper.mayLaunchUrl(Uri.parse(mMovie.livePlayer.url), null, null);
            else if (mMovie.backupPlayer != null && !TextUtils.isEmpty(mMovie.backupPlayer.url))
              mCustomTabHelper.mayLaunchUrl(Uri.parse(mMovie.backupPlayer.url), null, null);
          }
        }
      }.execute();
  }

  /**
   * Strikes through a button whose player is missing or has no url, and shows the player's name
   * when it has one. The strike flag is only ever added here and never cleared.
   */
  private void style(Button btn, Player player) {
    if (player == null)
      btn.setPaintFlags(btn.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    else {
      if (!TextUtils.isEmpty(player.name)) btn.setText(player.name);
      if (TextUtils.isEmpty(player.url))
        btn.setPaintFlags(btn.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
  }
}

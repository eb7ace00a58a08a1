/*
 * Builds the movies screen only when UserManager has a current user. It sets up a cascade view
 * with the movie list in the centre and short info on the right, over a video player. The player's
 * menu clicks and the cascade's show and hide events go to listener objects built around this
 * activity. With no current user, no layout is set and all view fields stay null.
 */
package com.mimetec.stalkertv;

import android.os.Bundle;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;
import com.mimetec.stalkertv.extensions.views.CascadeView;

import unnamed.PortalAccount;
import unnamed.BaseActivity;
import unnamed.MovieListLoader;
import unnamed.MoviesHideListener;
import unnamed.MoviesListFragment;
import unnamed.MoviesMenuClickListener;
import unnamed.MoviesShowListener;
import unnamed.MoviesSimpleInfoFragment;
import unnamed.UserManager;

public class MoviesActivity extends BaseActivity {
  private static final String TAG;
  public CascadeView cascadeView;
  private MovieListLoader movieLoader;
  public VideoPlayerView playerView;
  private PortalAccount session;

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    this.session = UserManager.getInstance(this).currentUser;
    // Every view lookup below needs the layout, so all of it sits inside this check.
    if (this.session != null) {
      this.setContentView(R.layout.activity_movies);
      // Read once here. A later change of the current user does not update movieLoader.
      this.movieLoader = this.session.movieLoader;
      this.cascadeView = this.findViewById(R.id.cascadeView);
      this.playerView = this.findViewById(R.id.video_player_view);
      this.playerView.setOnMenuClickListener(MoviesMenuClickListener.create(this));
      this.cascadeView.setOnHideListener(new MoviesHideListener(this));
      this.cascadeView.setOnShowListener(new MoviesShowListener(this));
      this.cascadeView.setCentralFragment(new MoviesListFragment());
      this.cascadeView.setRightFragment(new MoviesSimpleInfoFragment());
    }
  }

  static {
    // Holds the simple class name, "MoviesActivity".
    TAG = MoviesActivity.class.getSimpleName();
  }
}

/*
 * Plays the trailer of the cinema item selected elsewhere, full screen, and closes itself when
 * playback ends. onCreate takes the item from the application's cinemaList at selectedCinemaIndex,
 * points the VideoView at its trailer path, and shows a spinner until the player reports it is
 * prepared, then starts playback. onStart logs an analytics event with the item's title, so it
 * relies on onCreate having set selectedCinemaItem first, which the activity lifecycle guarantees.
 */
package com.telmetra.palladium;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.telmetra.palladium.analytics.AnalyticsTracker;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.model.CinemaItem;

public class VideoPlayerActivity extends BaseActivity {
	private CinemaItem selectedCinemaItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getSupportActionBar().hide(); // hide top menu
        setContentView(R.layout.video_player_activity);
        final PalladiumApplication singleton = (PalladiumApplication) getApplication();
        // selectedCinemaIndex must lie within cinemaList, or get throws.
        selectedCinemaItem = singleton.cinemaList.get(singleton.selectedCinemaIndex);
        
        //Create a VideoView object onCreate
        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
     	final ProgressBar progressBar = (ProgressBar) findViewById(R.id.videoProgress);
     	// Video Source
     	videoView.setVideoPath(selectedCinemaItem.trailer);
     	
     	progressBar.setVisibility(View.VISIBLE);

      //Create media controller
      MediaController mediaController = new MediaController(this);
      mediaController.setAnchorView(videoView);
      //set media controller object for a video view
      videoView.setMediaController(mediaController);


      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      	@Override
      	public void onPrepared(MediaPlayer mp) {
      		progressBar.setVisibility(View.INVISIBLE);
      	}
      });
      
      // Ends the activity once the trailer finishes, so the user is not left on a stopped player.
      videoView.setOnCompletionListener(new OnCompletionListener() {
  		
  		@Override
  		public void onCompletion(MediaPlayer mp) {
  			VideoPlayerActivity.this.finish();
  		}
  	});

      videoView.start();
}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackEvent(this, "Cinema Trailer Watched", selectedCinemaItem.title);
	}
}

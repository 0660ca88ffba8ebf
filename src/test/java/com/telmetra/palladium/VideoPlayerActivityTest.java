/*
 * Tests the cinema entry of the menu, which lists trailers in a dialog and plays the chosen one in
 * VideoPlayerActivity. Robolectric plays no media, so the test calls the listeners recorded by
 * ShadowVideoView directly to walk the player through prepared and completed.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest extends AppDriver {

	@Test
	public void theChosenTrailerPlaysFullScreenUntilItEnds() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.menu);
		tap(activity, R.id.menuCinema);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Mountain Summer", "Harbour Lights"), Arrays.asList(shadowOf(chooser).getItems()));
		// Index 1 picks the second trailer, whose path is checked below.
		shadowOf(chooser).clickOnItem(1);

		VideoPlayerActivity player = next(activity, VideoPlayerActivity.class);
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals("http://localhost:8808/video/harbour-lights.mp4", video.getVideoPath());
		// START means that playback was requested right away, without waiting for the video to be
		// prepared.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(player.getSupportActionBar().isShowing());
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, player.findViewById(R.id.videoProgress).getVisibility());

		// The listeners get a null player, so they must not use their MediaPlayer argument;
		// prepared hides the progress view, and completion finishes the activity.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.videoProgress).getVisibility());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}

/*
 * A singleton that builds one looping MediaPlayer from the asset on the first playBackground call
 * with music on. The player is prepared synchronously. pauseSound keeps the player, so the next
 * playBackground resumes it instead of building it again.
 */
package ait.vn.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import org.cocos2d.nodes.CCDirector;

/**
 * The game's looping background music (assets/sound/background.wav).
 */
public class SoundManager {
	private static final String BACKGROUND = "sound/background.wav";

	private static SoundManager instance;
	private MediaPlayer background;

	public static SoundManager sharedManager() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/**
	 * Plays the music unless the option screen has turned it off.
	 */
	public void playBackground() {
		// With music off, no player is created at all.
		if (!DatabasePreferences.getInstance().isMusicOn())
			return;
		if (background == null) {
			MediaPlayer player = new MediaPlayer();
			try {
				AssetFileDescriptor fd = CCDirector.sharedDirector()
						.getActivity().getAssets().openFd(BACKGROUND);
				player.setDataSource(fd.getFileDescriptor(),
						fd.getStartOffset(), fd.getLength());
				fd.close();
				player.setLooping(true);
				player.prepare();
			} catch (Exception e) {
				// no music then
				e.printStackTrace();
				// After a failure background stays null, so the next call tries to load again.
				player.release();
				return;
			}
			background = player;
		}
		// Repeated calls do not restart music that is already playing.
		if (!background.isPlaying())
			background.start();
	}

	public void pauseSound() {
		if (background != null && background.isPlaying())
			background.pause();
	}
}

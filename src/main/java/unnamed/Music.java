package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A looping MIDI track from a resource. Media errors are logged, never thrown: the game goes on
 * without sound.
 */
public final class Music {

  private static final int PLAY = 0;

  private static final int PAUSE = 1;

  private static final int RESUME = 2;

  private static final int STOP = 3;

  private static final int RELEASE = 4;

  public Player player;

  public Music(String path) {
    try {
      InputStream in = ResourceLoader.open(path);
      if (in == null) {
        return;
      }
      player = Manager.createPlayer(in, "audio/midi");
      player.setLoopCount(-1);
    } catch (Exception e) {
      Logger.log("Music: " + path + ": " + e);
    }
  }

  /** Starts the track, from where it stands: the beginning unless it was paused. */
  public void play() {
    control(PLAY);
  }

  public void pause() {
    control(PAUSE);
  }

  public void resume() {
    control(RESUME);
  }

  /** Stops and rewinds, so the next play starts the track over. */
  public void stop() {
    control(STOP);
  }

  /** Frees the player; the track cannot play again. */
  public void release() {
    control(RELEASE);
    player = null;
  }

  private void control(int action) {
    if (player == null) {
      return;
    }
    try {
      switch (action) {
      case PLAY:
        player.prefetch();
        player.start();
        break;
      case RESUME:
        player.start();
        break;
      case PAUSE:
        player.stop();
        break;
      case STOP:
        player.stop();
        player.setMediaTime(0);
        break;
      case RELEASE:
        player.close();
        break;
      }
    } catch (MediaException e) {
      Logger.log("Music: " + e.getMessage());
    }
  }
}

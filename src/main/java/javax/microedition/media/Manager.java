package javax.microedition.media;

/** Creates players over android.media.MediaPlayer. */
public class Manager {
	/** A player of the resource at locator, e.g. "/data/sound/1.mid"; never null. */
	public static Player createPlayer(String locator, String type) {
		return new AndroidPlayer(locator);
	}
}

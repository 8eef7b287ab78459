package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
	/** Level 0..100; returns the level set. */
	int setLevel(int level);
}

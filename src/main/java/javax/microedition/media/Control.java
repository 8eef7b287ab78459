package javax.microedition.media;

/** A control of a Player, e.g. its VolumeControl. */
public interface Control {
}

package javax.microedition.media;

/**
 * MIDP Player. stop() pauses (back to PREFETCHED) and start() resumes. The methods throw no
 * checked exception: a player that cannot play stays silent.
 */
public interface Player {
	int CLOSED = 0;
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;

	void prefetch();

	void start();

	void stop();

	int getState();

	/** -1 loops for ever. */
	void setLoopCount(int count);

	/** Time in microseconds. */
	long setMediaTime(long now);

	void deallocate();

	void close();

	void addPlayerListener(PlayerListener listener);

	void removePlayerListener(PlayerListener listener);

	/** "VolumeControl" gives the player's VolumeControl. */
	Control getControl(String controlType);
}

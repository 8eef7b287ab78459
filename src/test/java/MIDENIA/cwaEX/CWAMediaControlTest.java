package MIDENIA.cwaEX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import game.GameTestRunner;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class CWAMediaControlTest {
	/** The music channel as GameWorld makes it: seven tracks, no effects. */
	@Test
	public void musicFollowsItsRequestsAndTheVolume() {
		CWAMediaControl c = new CWAMediaControl(7, -1, CWAMediaControl.S60, "/data/sound/");
		// a track asked for while the sound is off plays once the volume is raised
		c.setVolumeValuse((byte) 0);
		c.soundPlay(1, CWAMediaControl.MEDIA_BGM);
		c.setVolumeValuse((byte) 2);
		assertEquals(Player.STARTED, c.sndMusic[1].getState());
		// the next track closes the one it replaces
		Player room = c.sndMusic[1];
		c.soundPlay(4, CWAMediaControl.MEDIA_BGM);
		assertEquals(Player.CLOSED, room.getState());
		assertEquals(Player.STARTED, c.sndMusic[4].getState());
		// a stopped track stays stopped when the volume changes, and plays again when asked for
		c.soundPlay(-1, CWAMediaControl.MEDIA_BGM);
		c.setVolumeValuse((byte) 1);
		assertEquals(Player.PREFETCHED, c.sndMusic[4].getState());
		c.soundPlay(4, CWAMediaControl.MEDIA_BGM);
		assertEquals(Player.STARTED, c.sndMusic[4].getState());
		// a level step starts no other loaded track
		c.initsndMusic(new byte[] { 2 });
		c.mediaSwitch(true);
		assertNotEquals(Player.STARTED, c.sndMusic[2].getState());
	}
}

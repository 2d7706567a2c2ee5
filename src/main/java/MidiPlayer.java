import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * All public methods are static and act on the one shared instance, so only one player exists at a
 * time.
 */
public final class MidiPlayer {
    //************************************************
    // Vars
    //************************************************
    /** Midi player engine */
    private Player player = null;
    /** Input stream of the MIDI resource */
    private InputStream stream = null;

    // SINGLETON CLASS -------------------------------------------
    private static MidiPlayer theRef = new MidiPlayer();
    
    private String currentTrack = "";
    private int loopCount;
//-----------------------------------------------------------------
    /** Create new MidiPlayer object */
    private MidiPlayer() {
    }
    
//------------------------------------------------------------
 /**
  * Play given MIDI resource within 1 occurence.
  *
  * @param name Name of MIDI resource
  */
    public static void play(String name) {
		// loopCount must be set before startPlayback, which passes it to setLoopCount.
		theRef.loopCount = 1;
        theRef.startPlayback(name);
    }
    /**
	 * Playback midi from a file repeatedly, unless a track is already playing
	 * 
	 * @param name Name of midi file
	 */
    public static void playLooped(String name) {
    	// While a looped track is recorded, any further playLooped call is ignored, even for
    	// another name. play() does not record its track, so it never blocks this.
    	if (theRef.currentTrack.equals(""))
    	{
    		// Loop the track 99 times.
    		theRef.loopCount = 99;
    		
    		// Start playback
    		theRef.startPlayback(name); 
    		// A track that failed to start is not recorded, so a later playLooped tries again.
    		if (theRef.player != null)
    			theRef.currentTrack = name;
    	}
    }
    
    /** Stops midi from being played */
    public static void stop() {
    	theRef.release();
    	
    	// Clearing the name lets the next playLooped start again.
    	theRef.currentTrack = "";
    }
    //**********************************************************
    // private methods
    //**********************************************************
    /** Start real playing of MIDI resource */
    private synchronized void startPlayback(String name) {
        // Closes the previous player and stream first so tracks never overlap.
        release();
        player = null;
        // A null name only stops the current playback.
        if(name != null) {
            try {
            	// For example, "intro" loads "/intro.mid" from the root of the jar.
            	stream = this.getClass().getResourceAsStream("/" + name + ".mid");
            	player = Manager.createPlayer(stream,"audio/midi");
                player.realize();
            	// The player must not be started yet when its loop count is set, so this runs
            	// before start().
            	player.setLoopCount(loopCount);
                player.start();
                return;

            } catch(IOException e) {
                e.printStackTrace();
            } catch(MediaException e) {
                e.printStackTrace();
                release();
            }

        }
    }
    /** Release blocker objects */
    private void release() {
        if(player != null) {
            try {
                // stop() may throw; the error is ignored so close() still runs.
                player.stop();
            } catch(Exception ignored) {
            }
            player.close();
            player = null;
        }
        if(stream != null) {
            try {
            	stream.close();
            } catch(Exception ignored) {
            }
            stream = null;
        }
    }

}

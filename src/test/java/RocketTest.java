/*
 * Runs the rocket MIDlet in a headless MicroEmulator host and checks its screen, its saved stage
 * and its music rules. All tests share one running MIDlet and one Display. The name ascending
 * order makes the tests run in sequence because the exit test destroys the MIDlet. The Player that
 * MidiPlayer holds is read by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs the MIDlet in MicroEmulator's headless host; the exit test ends it, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RocketTest {

	static Display display;

	@BeforeClass
	public static void startMidlet() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "rocket" });
		display = Display.getDisplay(rocket.instance);
		// The host starts the MIDlet on its own threads, so the test waits for the screen to
		// appear instead of reading it at once.
		await(() -> display.getCurrent() instanceof MainScreen);
	}

	/** Waits up to five seconds for what the host does on its own threads */
	static void await(Callable<Boolean> done) throws Exception {
		// Makes at most 100 tries 50 ms apart, about five seconds in all, and then checks once
		// more so that a timeout fails the test.
		for (int i = 0; i < 100 && !done.call(); i++)
			Thread.sleep(50);
		assertTrue(done.call());
	}

	/** The player that MidiPlayer holds, or null */
	static Player player() throws Exception {
		// theRef is read with a null target, so it is static, and player is a field of the object
		// it holds.
		return (Player) field("player").get(field("theRef").get(null));
	}

	static Field field(String name) throws Exception {
		Field f = MidiPlayer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void assertPlaying(Player p) throws Exception {
		assertNotNull(p);
		assertEquals(Player.STARTED, p.getState());
	}

	/** Stage read from a "stage2" store holding the given record, or none */
	static int stageFor(byte[] record) throws Exception {
		RecordStore.deleteRecordStore("stage2");
		if (record != null) {
			RecordStore rs = RecordStore.openRecordStore("stage2", true);
			// Only the first byte of the given array is stored.
			rs.addRecord(record, 0, 1);
			rs.closeRecordStore();
		}
		StageRecordStore store = new StageRecordStore();
		store.loadStage();
		return store.stage;
	}

	@Test
	public void test1StartShowsMainScreen() throws Exception {
		Displayable main = display.getCurrent();
		assertTrue(main instanceof MainScreen);
		rocket.instance.pauseApp();
		// A pause followed by a start must keep the same screen object.
		rocket.instance.startApp();
		assertSame(main, display.getCurrent());
	}

	@Test
	public void test2SavedStage() throws Exception {
		// With no store, loadStage gives 0 and leaves one record whose first byte is 0, as the
		// next lines check.
		assertEquals(0, stageFor(null));
		RecordStore rs = RecordStore.openRecordStore("stage2", false);
		assertEquals(1, rs.getNumRecords());
		assertEquals(0, rs.getRecord(1)[0]);
		rs.closeRecordStore();

		assertEquals(7, stageFor(new byte[] { 7 }));
		// A stored 200 reads back as 200 - 256 = -56, so the stage byte is taken as signed.
		assertEquals(-56, stageFor(new byte[] { (byte) 200 }));
	}

	@Test
	public void test3MusicFollowsMainScreen() throws Exception {
		Displayable main = display.getCurrent();
		display.setCurrent(new Form("other"));
		// Hiding the main screen releases the player, and showing it again builds a new one.
		await(() -> player() == null);
		display.setCurrent(main);
		await(() -> player() != null);
		assertPlaying(player());
	}

	@Test
	public void test4MusicRules() throws Exception {
		// A looped track blocks another playLooped until stop().
		MidiPlayer.stop();
		MidiPlayer.playLooped("intro");
		Player looped = player();
		assertPlaying(looped);
		MidiPlayer.playLooped("other");
		// The second looped call left the first player in place.
		assertSame(looped, player());
		MidiPlayer.stop();
		assertNull(player());
		MidiPlayer.playLooped("intro");
		assertPlaying(player());

		// play(null) only stops.
		MidiPlayer.play(null);
		assertNull(player());

		// play() plays once and leaves playLooped free.
		MidiPlayer.stop();
		MidiPlayer.play("intro");
		Player once = player();
		assertPlaying(once);
		// Waits until the one-shot track stops by itself, after which playLooped builds a fresh
		// player.
		await(() -> once.getState() != Player.STARTED);
		MidiPlayer.playLooped("intro");
		assertNotSame(once, player());
		assertPlaying(player());
	}

	@Test
	public void test5ExitEndsMidlet() throws Exception {
		Displayable main = display.getCurrent();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		// getCommands is not public, so it is called by reflection, and index 0 is the Exit
		// command that MainScreen adds.
		Command exit = (Command) ((Vector) commands.invoke(main)).elementAt(0);
		assertEquals(Command.EXIT, exit.getCommandType());
		assertPlaying(player());
		((MainScreen) main).commandAction(exit, main);
		assertNull(player());
		// Exiting must clear the MIDlet's static instance.
		assertNull(rocket.instance);
	}
}

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Reads the saved stage from the "stage2" record store, seeding it with a single zero record the
 * first time it is used.
 */
public final class StageRecordStore {
	int stage;

	public final void loadStage() {

		RecordStore rs = null;
		byte stageByte = 0;

		// Single-byte record holding the stored stage.
		byte[] data;

		try {
			// Open the record store called "stage2", creating it if it does not exist.
			rs = RecordStore.openRecordStore("stage2", true);

			if (rs.getNumRecords() == 0) {
				// Our storage only has ONE record in it...
				data = new byte[1];

				data[0] = 0; // Default to stage 0
				rs.addRecord(data, 0, data.length); // Add the record to our RMS...
			} else {
				// Now, lets read our data back...
				RecordEnumeration re = rs.enumerateRecords(null, // all records
						null, // no comparator
						true // take care of changes
				);
				// Only the first enumerated record is read, since the store is meant to hold just
				// one.
				data = rs.getRecord(re.nextRecordId()); // read the first record
			}

			// Get the info out of the RMS...
			stageByte = data[0];

			rs.closeRecordStore(); // We dont need our connection to the RMS anymore...
		} catch (Exception e) {
			// On any RMS error the stage stays 0.
		}

		// The byte is sign-extended, so a stored value above 127 reads back as a negative stage.
		stage = stageByte;

	}

}

/*
 * Saves and restores player progress as one 11-byte record in the record store named by storeName,
 * filling bytes 0 to 9. The store field is shared across methods: each method opens a store, and
 * closeStore closes whichever one was opened last.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager {
	RecordStore store = null;
	GameCanvas game;
	byte[] data;
	
	public String storeName = "bc";
	
	public SaveManager (GameCanvas g) {
		game = g;
	}

	public final boolean hasRecords() {
		boolean has = false;
		
		try {
			store = RecordStore.openRecordStore (storeName,true);
			if (!store.enumerateRecords (null, null, false).hasNextElement()) {
				has = false;
			} else {
				has = true;
			}
			
			closeStore ();
		} catch (RecordStoreException e) {
		}
		
		return has;
	}

	public final void save() {
		// Each value keeps only its low 8 bits, so a count of 300 is saved as 44. Byte 9 is 0 when
		// pushed is set and 1 otherwise.
		data = new byte[11];
		try {	
			for (int i = 0;i < 4;i++) {
				data[i] = (byte) (game.menu.levelCounts[i] & 0xFF);
			}
			data[4] = (byte) (game.player.lives & 0xFF);
			data[5] = (byte) (game.player.bombsLaid & 0xFF);
			data[6] = (byte) (game.player.pose & 0xFF);
			data[7] = (byte) (game.player.maxBombs & 0xFF);
			data[8] = (byte) (game.player.bombPower & 0xFF);
			
			if (game.player.pushed) {
				data[9] = (byte) 0;
			} else {
				data[9] = (byte) 1;
			}
			
			// hasRecords closes the store before deleteStore runs, and a record store cannot be
			// deleted while it is open. Deleting and recreating the store drops the old record
			// before the new one is added.
			if (hasRecords ()){
				deleteStore ();
				store = RecordStore.openRecordStore(storeName,true);
				store.addRecord(data,0,data.length);
				closeStore ();
			} else {
				store = RecordStore.openRecordStore(storeName,true);
				store.addRecord(data,0,data.length);
				closeStore ();
			}
			data = null;
		} catch (NullPointerException e){
		} catch (RecordStoreException e){
			closeStore ();
		}
	}
	
	/**
	 * Reads the first record the enumeration returns and copies its bytes back, each read as an
	 * unsigned value from 0 to 255. Returns false when the store is empty or a store error occurs.
	 */
	public final boolean load() {
		try {
			store = RecordStore.openRecordStore(storeName,true);
			if (store.getNumRecords () == 0) {
				closeStore ();
				return false;
			}
			
			data = new byte[11];

			RecordEnumeration re = store.enumerateRecords(null, null, false);
			int id = re.nextRecordId();
			data = store.getRecord(id);
			
			for (int i = 0;i < 4;i++) {
				game.menu.levelCounts[i] = data[i] & 0x000000FF;
			}
			
			game.player.lives = data[4] & 0x000000FF;
			game.player.bombsLaid = (byte)(data[5] & 0x000000FF);
			game.player.pose = (byte)(data[6] & 0x000000FF);
			game.player.maxBombs = (byte)(data[7] & 0x000000FF);
			game.player.bombPower = (byte)(data[8] & 0x000000FF);
			
			if ((data[9] & 0x000000FF) == 0) {
				game.player.pushed = true;
			} else {
				game.player.pushed = false;
			}
			
			data = null;
			closeStore ();
		} catch (RecordStoreException e){
			closeStore ();
			return false;
		}
		return true;
	}
	
	public final void deleteStore()	{
		try {
			RecordStore.deleteRecordStore (storeName);
		} catch (RecordStoreException e){

		}
	}

	public final void closeStore() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e){
		}
	}
}

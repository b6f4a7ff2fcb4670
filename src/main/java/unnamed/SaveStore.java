package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keyed strings in one record store, a record for each key holding the key and its value.
 */
public final class SaveStore {

  private final RecordStore store;

  /** Without createIfMissing, a store that does not exist yet throws RecordStoreNotFoundException. */
  public SaveStore(String name, boolean createIfMissing) throws RecordStoreException {
    store = RecordStore.openRecordStore(name, createIfMissing);
  }

  /** The value stored under key, or null when there is none. */
  public String read(String key) throws IOException, RecordStoreException {
    int id = find(key);
    if (id == 0) {
      return null;
    }
    DataInputStream in = open(id);
    in.readUTF();
    return in.readUTF();
  }

  public void write(String key, String value) throws IOException, RecordStoreException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeUTF(key);
    out.writeUTF(value);
    byte[] data = bytes.toByteArray();
    int id = find(key);
    if (id == 0) {
      store.addRecord(data, 0, data.length);
    } else {
      store.setRecord(id, data, 0, data.length);
    }
  }

  public void remove(String key) throws IOException, RecordStoreException {
    int id = find(key);
    if (id != 0) {
      store.deleteRecord(id);
    }
  }

  public void close() throws RecordStoreException {
    store.closeRecordStore();
  }

  /** Record ids start at 1, so 0 means the key is not stored. */
  private int find(String key) throws IOException, RecordStoreException {
    RecordEnumeration records = store.enumerateRecords(null, null, false);
    try {
      while (records.hasNextElement()) {
        int id = records.nextRecordId();
        if (open(id).readUTF().equals(key)) {
          return id;
        }
      }
    } finally {
      records.destroy();
    }
    return 0;
  }

  private DataInputStream open(int id) throws RecordStoreException {
    return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
  }
}

/*
 * Stand-in for the maker's J2ME-style record store, kept in the app's files: one file a store,
 * holding its records numbered from 1.
 */
package compat.storage.rms;

import com.solsatra.android.wrapper.AndroidContextHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RecordStorage {
    private final File file;
    private final List<byte[]> records = new ArrayList<>();

    private RecordStorage(File file) {
        this.file = file;
    }

    private static File fileOf(String name) {
        File dir = new File(AndroidContextHelper.getContext().getFilesDir(), "rms");
        dir.mkdirs();
        return new File(dir, name);
    }

    public static RecordStorage open(String name, boolean create) throws RecordStorageException {
        RecordStorage store = new RecordStorage(fileOf(name));
        if (!store.file.exists()) {
            if (!create) {
                throw new RecordStorageException("no record store " + name);
            }
            return store;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
            for (int count = in.readInt(); count > 0; count--) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                store.records.add(record);
            }
        } catch (IOException e) {
            throw new RecordStorageException(e.toString());
        }
        return store;
    }

    /** Records are written as they are added, so closing has nothing left to do. */
    public static void close() {
    }

    public static void delete(String name) throws RecordStorageException {
        if (!fileOf(name).delete()) {
            throw new RecordStorageException("no record store " + name);
        }
    }

    public int getRecordCount() {
        return records.size();
    }

    public byte[] getRecord(int id) throws RecordStorageException {
        if (id < 1 || id > records.size()) {
            throw new RecordStorageException("no record " + id);
        }
        return records.get(id - 1).clone();
    }

    public int addRecord(byte[] data, int offset, int length) throws RecordStorageException {
        byte[] record = new byte[length];
        System.arraycopy(data, offset, record, 0, length);
        records.add(record);
        write();
        return records.size();
    }

    public void setRecord(int id, byte[] data, int offset, int length) throws RecordStorageException {
        getRecord(id); // throws for a record that is not there
        records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
        write();
    }

    private void write() throws RecordStorageException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] each : records) {
                out.writeInt(each.length);
                out.write(each);
            }
        } catch (IOException e) {
            throw new RecordStorageException(e.toString());
        }
    }
}

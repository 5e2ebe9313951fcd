// Stand-in for VolleyPlus' com.android.volley.cache.DiskBasedCache (outside code no registry serves), written from the app's callers.
package com.android.volley.cache;

import com.android.volley.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A cache on disk: one file per key under the root folder. When the files pass the size limit,
 * the least recently written go first.
 */
public class DiskBasedCache implements Cache {

    private static final int DEFAULT_MAX_SIZE = 5 * 1024 * 1024;

    private final File mRootDirectory;
    private final int mMaxCacheSizeInBytes;

    public DiskBasedCache(File rootDirectory) {
        this(rootDirectory, DEFAULT_MAX_SIZE);
    }

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    @Override
    public synchronized void initialize() {
        mRootDirectory.mkdirs();
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (!in.readUTF().equals(key)) {
                return null;
            }
            Entry entry = new Entry();
            entry.etag = in.readBoolean() ? in.readUTF() : null;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int count = in.readInt();
            entry.responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < count; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        mRootDirectory.mkdirs();
        File file = fileFor(key);
        File tmp = new File(mRootDirectory, file.getName() + ".tmp");
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            out.writeUTF(key);
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                out.writeUTF(entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            out.writeInt(headers != null ? headers.size() : 0);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    out.writeUTF(header.getKey());
                    out.writeUTF(header.getValue());
                }
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return;
            }
        } catch (IOException e) {
            close(out);
            tmp.delete();
            return;
        }
        trimToSize();
    }

    /** Deletes the oldest files until the folder fits in the size limit. */
    private void trimToSize() {
        // This stub evicts by file modification time, after writing. Real DiskBasedCache keeps its
        // index in access order, so reads count as use, prunes before writing and frees space down
        // to 90 percent of the limit.
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > mMaxCacheSizeInBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        try {
            // Files are named by the key's SHA-1 in hex here, while real DiskBasedCache names them
            // from the key's hashCode and writes a different header format.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(mRootDirectory, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}

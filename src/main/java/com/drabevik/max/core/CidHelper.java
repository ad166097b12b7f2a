package com.drabevik.max.core;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Runs a command-line helper extracted to the app files directory and returns its stdout as the
 * CID.
 */
public class CidHelper {

    /**
     * Runs one command through sh. Closing stdin after the newline lets the shell exit, which is
     * what waitFor waits on. Returns null if anything throws.
     */
    public static String execShell(String cmd) {
        Process p = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        String result = null;
        try {
            p = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(p.getOutputStream());
            bufferedInputStream = new BufferedInputStream(p.getInputStream());
            bufferedOutputStream.write(cmd.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            p.waitFor();
            result = readStream(bufferedInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }

    /**
     * Stops after the first read shorter than the 4096-byte buffer. Bytes are decoded with the
     * platform default charset.
     */
    public static String readStream(BufferedInputStream is) {
        if (is == null) {
            return "";
        }
        byte[] buffer = new byte[4096];
        StringBuilder output = new StringBuilder();
        try {
            int byteCount;
            do {
                byteCount = is.read(buffer);
                if (byteCount > 0) {
                    output.append(new String(buffer, 0, byteCount));
                }
            } while (byteCount >= 4096);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    /**
     * Synchronized because every call may rewrite, chmod and execute the same file.
     */
    public static synchronized String getCid(Context context) {
        String result = "";
        try {
            String cidPath = context.getFilesDir().getAbsolutePath() + "/cid";
            File cidFile = new File(cidPath);
            if (cidFile.exists()) {
                // Made executable only while it runs, then set back to owner read-write.
                execShell("chmod 777 " + cidPath);
                result = execShell(cidPath);
                execShell("chmod 600 " + cidPath);
                if (result != null && result.length() > 0) {
                    return result;
                }
            }
            // The existing file was missing or produced no output, so it is replaced with the
            // asset copy.
            InputStream in = context.getResources().getAssets().open("cid");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            while (true) {
                int read = in.read(temp, 0, temp.length);
                if (read == -1) {
                    break;
                }
                buffer.write(temp, 0, read);
            }
            FileOutputStream fos = new FileOutputStream(cidPath);
            fos.write(buffer.toByteArray());
            fos.close();
            execShell("chmod 777 " + cidPath);
            result = execShell(cidPath);
            if (result == null || result.length() == 0) {
                // If the fresh copy prints nothing, byte 2 is written at offset 16 and the helper
                // is run again.
                RandomAccessFile raf = new RandomAccessFile(cidPath, "rw");
                byte[] data = new byte[]{(byte) 2};
                raf.seek(16);
                raf.write(data);
                raf.close();
                result = execShell(cidPath);
            }
            execShell("chmod 600 " + cidPath);
        } catch (Throwable e) {
            result = "0[<!>]EXCEPTION[<!>]";
        }
        if (result == null || result.length() == 0) {
            result = "0[<!>]ERROR[<!>]";
        }
        return result;
    }
}

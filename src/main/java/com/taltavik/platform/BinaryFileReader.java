/*
 * Reads text lines from a compressed asset: the constructor opens the asset and skips a 15-byte
 * header, and readLine calls fillBuffer until pending holds a newline. fillBuffer inflates up to
 * 2048 bytes at a time and keeps an incomplete trailing UTF-8 sequence in tail, so a character
 * split across inflate calls is decoded whole. The stream is opened only when ensureAssetPreloaded
 * returns false.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.AssetsBundleManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class BinaryFileReader extends FileReader {
    public InputStream stream;
    public final int bufferSize = 2048;
    public Inflater inflater = new Inflater();
    public String pending = "";
    private byte[] tail = new byte[0];

    public BinaryFileReader(String filename) throws IOException {

        if(AssetsBundleManager.ensureAssetPreloaded(filename)){

        }else {
            stream = AssetsBundleManager.resolveAssetHandle(filename).read();

            //read the deflated header to position stream
            byte[] header = new byte[15];
            stream.read(header);
        }

    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public String readLine() throws IOException, DataFormatException {
        while (pending != null && pending.indexOf('\n') == -1) {
            fillBuffer( stream);
        }

        if (pending == null)
            return null;

        // Returns text up to the first newline with the newline re-added; pending "ab\ncd" gives
        // "ab\n" and leaves "cd".
        String retval = pending.substring(0, pending.indexOf('\n'));
        pending = pending.substring(pending.indexOf('\n') + 1);

        if (retval != null)
            retval += "\n";
        return retval;


    }

    public final void fillBuffer( InputStream stream)
            throws IOException, DataFormatException {

        if (!inflater.finished()) {
            if (inflater.needsInput()) {
                byte[] bytes = new byte[bufferSize];
                int count = stream.read(bytes);
                // A negative count means the stream ended while the inflater still wanted input.
                if (count < 0)
                    throw new EOFException("Unexpected end of compressed data");
                inflater.setInput(bytes, 0, count);
            }

            // The new buffer starts with the leftover tail bytes, and inflate writes after them.
            byte[] bytes = new byte[tail.length + bufferSize];
            System.arraycopy(tail, 0, bytes, 0, tail.length);
            int resultLength = tail.length + inflater.inflate(bytes, tail.length, bufferSize);
            int end = completeLength(bytes, resultLength);
            pending += new String(bytes, 0, end, "utf-8");
            tail = Arrays.copyOfRange(bytes, end, resultLength);


        }
        else if (pending.trim().equals("")) {
            pending = null;
        }
        else {
            // Adding a newline lets readLine return a last unterminated line; pending "xyz"
            // becomes "xyz\n", readLine returns it, leaving "", and the next fill sets null.
            pending += "\n";
        }
    }

    /**
     * Looks back at most three bytes for a UTF-8 lead byte and cuts before it if its sequence is
     * short; with len 10 and b[8]=0xE2, which needs 3 bytes, only 2 are present, so it returns 8.
     */
    private static int completeLength(byte[] b, int len) {
        for (int i = len - 1; i >= 0 && i >= len - 3; i--) {
            int c = b[i] & 0xFF;
            if (c < 0x80)
                return len;
            if (c >= 0xC0) {
                int need = c >= 0xF0 ? 4 : c >= 0xE0 ? 3 : 2;
                return len - i >= need ? len : i;
            }
        }
        return len;
    }
}

package com.taltavik.platform;

import com.taltavik.gamemanager.AssetsBundleManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads newline-separated text from a file whose body is deflate-compressed, inflating it in
 * chunks.
 */
public class BinaryFileReader extends FileReader {
    public InputStream stream;
    public final int bufferSize = 2048;
    public Inflater inflater = new Inflater();
    public String pending = "";

    public BinaryFileReader(String filename) throws IOException {

        // For an unavailable file, stream stays null, so readLine and close will throw.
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
        // Inflates more data until a full line is buffered or pending becomes null at end of data.
        while (pending != null && pending.indexOf('\n') == -1) {
            fillBuffer( stream);
        }

        if (pending == null)
            return null;

        String retval = pending.substring(0, pending.indexOf('\n'));
        pending = pending.substring(pending.indexOf('\n') + 1);

        // Each returned line keeps its "\n" terminator.
        if (retval != null)
            retval += "\n";
        return retval;


    }

    public final void fillBuffer( InputStream stream)
            throws IOException, DataFormatException {

        // pending becomes null only once the inflater has finished and the text left over is
        // blank.
        if (!inflater.finished()) {
            if (inflater.needsInput()) {
                byte[] bytes = new byte[bufferSize];
                stream.read(bytes);
                inflater.setInput(bytes);
            }

            byte[] bytes = new byte[bufferSize];
            int resultLength = inflater.inflate(bytes);
            pending += new String(bytes, 0, resultLength, "utf-8");


        }
        else if (pending.trim().equals("")) {
            pending = null;
        }
    }
}

package com.taltavik.platform;

import com.taltavik.gamemanager.AssetsBundleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a plain text asset (shipped or from a downloaded bundle) line by line. Like
 * BinaryFileReader, each line keeps its "\n" terminator.
 */
public class StringFileReader extends FileReader {
    public BufferedReader reader;

    public StringFileReader(String filename) throws IOException {
        this(filename, "UTF-8");
    }

    public StringFileReader(String filename, String encoding) throws IOException {
        reader = new BufferedReader(new InputStreamReader(AssetsBundleManager.resolveAssetHandle(filename).read(), encoding));
    }

    @Override
    public String readLine() throws IOException {
        String line = reader.readLine();
        return line == null ? null : line + "\n";
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}

/*
 * Serves the AnalyticsClient file and platform hooks from libGDX local storage, stripping one
 * leading slash from paths before reading or checking them. readFile joins the chunks from
 * readChunk into one string until a read yields no bytes, and the writing methods call
 * FileHandle.writeString directly.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.debug.Debug;
import com.taltavik.riextensions.analytics.analyticsri.AnalyticsClient;

import java.io.IOException;
import java.io.InputStream;

public class AnalyticsClientImpl implements AnalyticsClient {

    /**
     * Makes a single read of up to 1000 bytes and returns an array of exactly the bytes read, or
     * null when read returns 0 or -1; readFile stops at that null.
     */
    public static byte[] readChunk(InputStream stream) throws IOException {
        byte[] buffer = new byte[1000];
        int sizeread = stream.read(buffer, 0, 1000);
        if (sizeread == 0 || sizeread == -1)
            return null;
        byte[] newbuffer = new byte[sizeread];
        System.arraycopy(buffer, 0, newbuffer, 0, sizeread);
        return newbuffer;
    }

    /**
     * Writes the text passed as name into the local file prefsname; value is the libGDX append
     * flag, so false replaces the file's contents.
     */
    @Override
    public void writeToFile(String  prefsname, String name, boolean value) {
        Gdx.files.local(prefsname).writeString(name,value);
    }

    @Override
    public String readFile(String s) throws IOException {
        if (s.startsWith("/")) {
            s = s.substring(1);
        }

        FileHandle filehandle = Gdx.files.local(s);
        Debug.logMessage("Loading..." + s, (short) 64);

        // try-with-resources closes the stream even when reading throws.
        try (InputStream stream = filehandle.read()) {

            StringBuilder builder = new StringBuilder();
            do {
                byte[] newchunk = readChunk(stream);
                if (newchunk == null)
                    break;

                builder.append(new String(newchunk));
            } while (true);

            return builder.toString();
        }
    }

    @Override
    public boolean fileExists(String s) {
        if (s.startsWith("/"))
            s = s.substring(1);

        return Gdx.files.local(s).exists();
    }

    @Override
    public String getPlatformName() {
        // Lowercased enum name of the type reported by Gdx.app.
        return Gdx.app.getType().name().toLowerCase();
    }

    @Override
    public void overwriteFile(String name, String value) {
        // false means the file's old contents are replaced rather than appended to.
        Gdx.files.local(name).writeString(value, false);
    }
}

/*
 * Downloads one byte range of a URL into a local file through Game.netImpl. If the file already
 * exists, download resumes from its current length and appends. download sets state to 1 and sends
 * a GET with a Range header. The response listener copies the body into the file in blocks of up
 * to 1024 bytes, updating progress as a percentage, and ends with state 2 on success or 3 on
 * failure, cancel or an unexpected status. state and progress are written from the response
 * callbacks, so they are how the outcome reaches callers.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.newgameproject.Game;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DownloadPart {
    public String url;
    public long start;
    /**
     * Inclusive: the Range header asks for start through end, and the copy loop allows end - start
     * + 1 bytes.
     */
    public long end;
    public FileHandle file;
    public int progress;

    // 0 = intialized, 1 = downloading, 2 = Completed, 3=Error
    public int state;
    /**
     * Set when an existing file is found, so the response is appended instead of overwriting it.
     */
    public boolean resume;

    public void download() {

        System.out.println("DownloadPart->download:" + url + ", byte_range=" + start + "-" + end);
        state = 1;
        resume = false;
        try {
            // When resuming, start moves forward by file.length() and writing switches to append. A
            // range that is already covered is marked complete without a request.
            if (file.exists()) {
                System.out.println("DownloadPart file detected: resuming..." + file.length());
                // For a part 0-999 whose file already holds 400 bytes, start becomes 400 and bytes
                // 400-999 are requested.
                start += file.length();
                resume = true;
                // When earlier runs already cover the whole range, the part is marked complete
                // without a request.
                if (start >= end) {
                    progress = 100;
                    state = 2;
                    return;
                }
            }

            Net.HttpRequest request = new Net.HttpRequest("GET");
            request.setHeader("Range", "Bytes=" + (start) + "-" + end);
            request.setUrl(this.url);

            Game.netImpl.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse response) {
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        int responseCode = response.getStatus().getStatusCode();
                        // A 200 carries the whole file from byte 0; only the part's own bytes are kept.
                        if (responseCode == 206 || (responseCode == 200 && start == 0)) {
                            // With start 400 and end 999 this is 599, and the read size min(1024,
                            // totalByes + 1 - loaded) caps the copy at 600 bytes.
                            long totalByes = end - start;

                            is = response.getResultAsStream();
                            // resume chooses append mode, so resumed bytes follow those already on
                            // disk.
                            os = file.write(resume);
                            long loaded = 0;


                            byte data[] = new byte[1024];
                            int count;

                            while (loaded <= totalByes && (count = is.read(data, 0, (int) Math.min(1024, totalByes + 1 - loaded))) != -1) {
                                os.write(data, 0, count);

                                loaded += count;
                                // Percentage of the range so far, for example 300 of 599 bytes
                                // gives 50.
                                progress = (int) ((loaded / ((double) totalByes)) * 100);
                            }
                            is.close();
                            os.close();
                            state = 2;
                        } else {
                            System.out.print("Response Failed exception "+url);
                            state = 3;
                        }

                    } catch (Throwable e) {
                        System.out.print("Response Failed exception "+url);
                        e.printStackTrace();
                        state = 3;
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (os != null)
                                os.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Any path that did not reach state 2 ends as 3, so a handled response
                        // never leaves the part at 1.
                        if (state != 2) {
                            state = 3;
                        }
                    }
                }

                @Override
                public void failed(Throwable t) {
                    System.out.print("Response Failed Failed "+url);
                    t.printStackTrace();
                    state = 3;
                }

                @Override
                public void cancelled() {
                    // Cancellation is reported as state 3, the same as an error.
                    state = 3;
                }
            });
        } catch (Exception e) {
            // Exceptions raised while checking the file or sending the request are printed and
            // leave state at 1.
            e.printStackTrace();

        }


    }
}

// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: the movie parser.
// It reads an SVGA file (2.x: zlib-compressed protobuf; 1.x: zip holding movie.spec JSON) from the
// app's assets or from a URL, on a worker thread, and reports the movie header (size, frame rate,
// frame count) on the main thread; any failure reports onError(). Sprites and images are not read.
// Callers use decodeFromAssets also under its short name b(name, callback).
package com.opensource.svgaplayer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.utils.log.SVGALogger;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Decoding runs on one shared worker thread, so requests are handled one after another. Each
 * outcome is posted to the main looper: a non-null movie goes to onComplete and any failure to
 * onError, and a null callback drops the result. Data that begins with the zip signature is
 * searched entry by entry for movie.binary or movie.spec, whichever comes first. Other data is
 * inflated and read as protobuf, walking varint keys until MovieEntity field 2 gives the size,
 * frame rate (20 when absent) and frame count. Assets are opened through the process's
 * Application, found by reflection, so no context has to be supplied before decoding.
 */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface ParseCallback extends ParseCompletion {
    }

    private static SVGAParser shared;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SVGAParser shareParser() {
        if (shared == null) {
            shared = new SVGAParser();
        }
        return shared;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        WORKER.execute(() -> {
            Context context = currentApplication();
            if (context == null) {
                deliver(null, callback);
                return;
            }
            try (InputStream in = context.getAssets().open(name)) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                SVGALogger.d("decodeFromAssets " + name + ": " + e);
                deliver(null, callback);
            }
        });
    }

    /** decodeFromAssets under its short name. */
    public void b(String name, ParseCompletion callback) {
        decodeFromAssets(name, callback);
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        WORKER.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    deliver(parse(readAll(in)), callback);
                }
            } catch (Exception e) {
                SVGALogger.d("decodeFromURL " + url + ": " + e);
                deliver(null, callback);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    /** The application of this process (shareParser() is called without a context). */
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.getName().equals("movie.binary")) {
                        return parseMovieEntity(readAll(zip));
                    }
                    if (entry.getName().equals("movie.spec")) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8))
                                .getJSONObject("movie");
                        JSONObject viewBox = movie.getJSONObject("viewBox");
                        return new SVGAVideoEntity(viewBox.getDouble("width"), viewBox.getDouble("height"),
                                movie.getInt("fps"), movie.getInt("frames"));
                    }
                }
            }
            throw new IOException("no movie.spec or movie.binary in the SVGA archive");
        }
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            return parseMovieEntity(readAll(in));
        }
    }

    /** MovieEntity { 2: MovieParams { 1: viewBoxWidth float, 2: viewBoxHeight float, 3: fps, 4: frames } }. */
    private static SVGAVideoEntity parseMovieEntity(byte[] movie) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(movie).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            long key = readVarint(buf);
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int length = (int) readVarint(buf);
                ByteBuffer params = buf.slice().order(ByteOrder.LITTLE_ENDIAN);
                params.limit(length);
                float width = 0, height = 0;
                int fps = 20, frames = 0;
                while (params.hasRemaining()) {
                    long k = readVarint(params);
                    int field = (int) (k >>> 3);
                    if ((k & 7) == 5) {
                        float value = params.getFloat();
                        if (field == 1) width = value;
                        if (field == 2) height = value;
                    } else {
                        long value = skipOrRead(params, (int) (k & 7));
                        if (field == 3) fps = (int) value;
                        if (field == 4) frames = (int) value;
                    }
                }
                return new SVGAVideoEntity(width, height, fps, frames);
            }
            skipOrRead(buf, (int) (key & 7));
        }
        throw new IOException("SVGA movie without params");
    }

    private static long skipOrRead(ByteBuffer buf, int wireType) throws IOException {
        switch (wireType) {
            case 0:
                return readVarint(buf);
            case 1:
                return buf.getLong();
            case 2:
                int length = (int) readVarint(buf);
                buf.position(buf.position() + length);
                return 0;
            case 5:
                return buf.getInt();
            default:
                throw new IOException("bad protobuf wire type " + wireType);
        }
    }

    private static long readVarint(ByteBuffer buf) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = buf.get();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("bad varint");
    }
}

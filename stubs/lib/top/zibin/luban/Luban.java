// Stand-in for Luban (top.zibin.luban), which no registry serves: image compression. Each image is
// decoded with Android's BitmapFactory, sampled down by powers of two until its long side is at most
// 1280 px, and written as JPEG (quality 60) to a new file in the target directory (default: the
// cache directory's "luban_disk_cache"). Files not larger than ignoreBy KB (default 100), paths the
// filter rejects and files that do not decode as images are handed back unchanged.
// Short names used by callers: b(path) = load, a(int) = ignoreBy, c(dir) = setTargetDir,
// a(predicate) = filter, a(listener) = setCompressListener, b() = launch.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final AtomicLong COUNTER = new AtomicLong();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder b(String path) {
            return load(path);
        }

        public Builder a(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder c(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder a(CompressionPredicate filter) {
            predicate = filter;
            return this;
        }

        public Builder a(OnCompressListener compressListener) {
            listener = compressListener;
            return this;
        }

        /** Compresses on the calling thread and returns one file per path, in order. */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (String path : paths) {
                files.add(compress(path));
            }
            return files;
        }

        /** Compresses on a worker thread and reports each file to the listener on the main thread. */
        public void b() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                for (final String path : paths) {
                    if (listener != null) {
                        main.post(listener::onStart);
                    }
                    try {
                        final File file = compress(path);
                        if (listener != null) {
                            main.post(() -> listener.onSuccess(file));
                        }
                    } catch (final Exception e) {
                        if (listener != null) {
                            main.post(() -> listener.onError(e));
                        }
                    }
                }
            }, "luban").start();
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (predicate != null && !predicate.apply(path)) {
                return source;
            }
            if (!source.isFile()) {
                throw new IOException("no image file at " + path);
            }
            if (source.length() <= ignoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return source;
            }
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
                    throw new IOException("JPEG encoding failed for " + path);
                }
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}

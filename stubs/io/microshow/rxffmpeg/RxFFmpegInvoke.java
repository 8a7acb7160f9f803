// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry here serves: the members the app calls, running
// Debian's ffmpeg program on the command it is given (the first word, "ffmpeg", names the program).
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    private static long millis(Matcher m) {
        return ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000
                + Long.parseLong(m.group(4)) * 10;
    }

    /** Runs the command off the main thread; the reports come on it. Disposing ends the program. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        // RxFFmpeg runs ffmpeg through its bundled native library. This stub starts the program as
        // a separate process and puts -nostdin and -y after the program name. It then reads
        // progress from the merged output, and a failure's message ends with the last 300
        // characters of that output.
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            List<String> args = new ArrayList<>(Arrays.asList(command));
            args.add(1, "-nostdin");
            args.add(2, "-y");
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            emitter.setCancellable(process::destroy);
            long total = 0;
            StringBuilder log = new StringBuilder();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = out.readLine()) != null) {
                    log.append(line).append('\n');
                    Matcher d = DURATION.matcher(line);
                    if (total == 0 && d.find()) {
                        total = millis(d);
                    }
                    Matcher t = TIME.matcher(line);
                    if (t.find()) {
                        long done = millis(t);
                        emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING,
                                total > 0 ? (int) Math.min(100, done * 100 / total) : 0, done));
                    }
                }
            } catch (IOException e) {
                if (emitter.isCancelled()) {
                    return;
                }
                throw e;
            }
            int exit = process.waitFor();
            if (emitter.isCancelled()) {
                return;
            }
            if (exit == 0) {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, total));
                emitter.onComplete();
            } else {
                emitter.onError(new IOException("ffmpeg exited with " + exit + ": " + log.substring(Math.max(0, log.length() - 300))));
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry here serves: the members the app calls, running
// Debian's ffmpeg program on the command it is given (the first word, "ffmpeg", names the program).
package io.microshow.rxffmpeg;

/** One report of a running command: its progress (0-100) and time done (ms), or its end. */
public class RxFFmpegProgress {
    public static final int STATE_RUNNING = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_CANCEL = 2;
    public final int state;
    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}

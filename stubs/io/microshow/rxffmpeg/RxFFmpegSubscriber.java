// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry here serves: the members the app calls, running
// Debian's ffmpeg program on the command it is given (the first word, "ffmpeg", names the program).
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

/** Hears a command's progress and its end: finished, cancelled (dispose) or failed. */
public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress progress) {
        if (progress.state == RxFFmpegProgress.STATE_FINISH) {
            onFinish();
        } else if (progress.state == RxFFmpegProgress.STATE_CANCEL) {
            onCancel();
        } else {
            onProgress(progress.progress, progress.progressTime);
        }
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
    }
}

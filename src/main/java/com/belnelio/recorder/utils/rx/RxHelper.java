/*
 * Holds reusable RxJava 2 transformers and disposal helpers. The transformers are applied with
 * compose. The Single and Completable main-thread variants subscribe on Schedulers.io() and
 * deliver on the Android main thread, while applyIoSingleSchedulers keeps delivery on io as well.
 * The private helpers take raw types so one method serves every element type, and the public
 * generic wrappers give callers back a typed transformer.
 */
package com.belnelio.recorder.utils.rx;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** rx helper */
public class RxHelper {

  /**
   * Use as single.compose(RxHelper.applyIoToMainSingleSchedulers()). Upstream work runs on an io
   * thread, and onSuccess or onError arrive on the main thread.
   */
  public static <T> SingleTransformer<T, T> applyIoToMainSingleSchedulers() {
    return single -> ioToMainSingle(single);
  }

  private static SingleSource ioToMainSingle(Single t) {
    return t
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Unlike ioToMainSingle, delivery also stays on Schedulers.io(), never on the main thread.
   */
  private static SingleSource ioToIoSingle(Single t) {
    return t
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io());
  }

  public static <T> SingleTransformer<T, T> applyIoSingleSchedulers() {
    return single -> ioToIoSingle(single);
  }

  private static CompletableSource ioToMainCompletable(Completable t) {
    return t
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Completable counterpart of applyIoToMainSingleSchedulers: onComplete and onError reach
   * observers on the main thread.
   */
  public static CompletableTransformer applyCompletableSchedulers() {
    return completable -> ioToMainCompletable(completable);
  }

  /**
   * Does nothing for null or when isDisposed() is true, so repeated calls are harmless.
   */
  public static void disposeIfActive(Disposable disposable) {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  /**
   * Overload for CompositeDisposable. Once it is disposed, the composite also disposes any
   * Disposable added to it afterwards.
   */
  public static void disposeIfActive(CompositeDisposable disposable) {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }
}

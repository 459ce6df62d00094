/*
 * Wraps the media picker screen in an RxJava Maybe. request registers a non-exported receiver for
 * the picker's finished broadcast and starts the picker with the given extras. It then emits the
 * returned map, or completes empty when the map is null or empty. Disposing unregisters the
 * receiver and broadcasts the picker's disposed action. Each construction also starts a media scan
 * of the external directory path.
 */
package com.talsalio.storiesedit.utility.rx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.talsalio.storiesedit.Logger;
import com.talsalio.storiesedit.editor.mediaselection.MediaPickerActivity;
import com.talsalio.storiesedit.utility.FileUtils;

import io.reactivex.Maybe;
import io.reactivex.android.MainThreadDisposable;

import java.util.ArrayList;
import java.util.HashMap;

public class RxGallery {
    private Context context;

    public RxGallery(Context context) {
        this.context = context;
        // The scan runs on every construction, and its results are only logged.
        scanFolderForMediaContent(this.context);
    }

    /**
     * Opens the media picker and emits the selection it broadcasts back
     *
     * @param data     list handed to the picker as its "data" extra
     * @param hasVideo handed to the picker as its "hasVideo" extra
     * @return zero or one item emitter
     */
    public Maybe<HashMap<String, String>> request(final ArrayList<String> data,
                                                  final boolean hasVideo) {

        // Registration and unregistration must use the same context object, so the application
        // context is captured once and both calls go through it.
        final Context applicationContext = context.getApplicationContext();
        return Maybe.create(emitter -> {
            final BroadcastReceiver observer = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after the subscriber disposed are dropped.
                    if (emitter.isDisposed()) return;
                    // A finished broadcast without a "result" extra neither succeeds nor
                    // completes, so the Maybe stays pending until disposed.
                    if (intent.hasExtra("result")) {
                        HashMap<String, String> result = (HashMap<String, String>) intent.getSerializableExtra("result");
                        // A null or empty map ends the Maybe with no item, so subscribers see
                        // completion rather than success.
                        if (result != null && result.size() > 0) {
                            emitter.onSuccess(result);
                        } else {
                            emitter.onComplete();
                        }
                    }
                }
            };
            applicationContext.registerReceiver(observer,
                    new IntentFilter(MediaPickerActivity.Companion.getFINISHED_ACTION()),
                    Context.RECEIVER_NOT_EXPORTED);
            // MainThreadDisposable runs onDispose on the main thread, posting it there if dispose
            // is called from another thread.
            emitter.setDisposable(new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    applicationContext.unregisterReceiver(observer);
                    // Tells the picker that nobody is listening any more.
                    applicationContext.sendBroadcast(new Intent(MediaPickerActivity.Companion.getDISPOSED_ACTION()));
                }
            });
            Intent intent = new Intent(applicationContext, MediaPickerActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("hasVideo", hasVideo);
            context.startActivity(intent);
        });
    }

    private static void scanFolderForMediaContent(Context context) {
        String[] paths = new String[]{FileUtils.EXTERNAL_DIRECTORY_NAME};
        // Only onScanCompleted does anything, logging the resulting URI for each scanned path.
        MediaScannerConnection.scanFile(context, paths, new String[]{"*/*", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                Logger.INSTANCE.d("onScanCompleted = " + uri);
            }
        });
    }
}
